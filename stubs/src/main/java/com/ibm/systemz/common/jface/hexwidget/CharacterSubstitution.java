/*
 * Stand-in for the host IDE's hex widget character substitution; the plug-in only passes lists
 * of them on.
 */
package com.ibm.systemz.common.jface.hexwidget;

public class CharacterSubstitution {
}
