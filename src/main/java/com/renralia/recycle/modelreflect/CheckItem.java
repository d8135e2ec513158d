package com.renralia.recycle.modelreflect;

/**
 * One automatic check of the recycle module (its subclasses are the checks).
 */
public abstract class CheckItem {
}
