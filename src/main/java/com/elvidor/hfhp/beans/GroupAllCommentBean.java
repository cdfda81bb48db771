package com.elvidor.hfhp.beans;

/**
 * One comment of a talk, as the detail screen counts them.
 */
public class GroupAllCommentBean {
}
