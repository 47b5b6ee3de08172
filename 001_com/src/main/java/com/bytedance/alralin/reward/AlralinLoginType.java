/*
 * Enum with two constants, MICROGAME and REDPACKAGE, carrying no other data or behavior.
 */
package com.bytedance.alralin.reward;

public enum AlralinLoginType {

    MICROGAME,
    REDPACKAGE

}
