package com.elvidor.hfhp.beans;

/**
 * One colleague of apis/address-book/address-list01, the same record ContactEntity holds for the
 * contacts screen; the screens that pick people (administrators, approvers, meeting members,
 * chat) read it under this name.
 */
public class AddAdminiBean extends ContactEntity {
}
