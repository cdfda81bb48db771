/*
 * Part of a small replacement for the Banner library (com.youth.banner), which no registry serves:
 * how a banner turns its pages. Default: a plain slide.
 */
package com.youth.banner;

public enum Transformer {
	Default
}
