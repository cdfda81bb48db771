/*
 * Field marker kept at runtime, so reflection can find which field holds a node's id.
 */
package com.elvidor.hfhp.util.tree.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeId
{

}
