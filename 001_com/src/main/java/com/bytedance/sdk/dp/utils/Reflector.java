/*
 * Wraps Java reflection in a small builder. on() loads a class, field() or method() selects and
 * opens a member, and set() or call() uses it. The chosen field and method are stored on the
 * instance, so field() must come before set() and method() before call(); the last selection wins.
 * Each step converts any throwable into DPReflectedException, carrying a short label and the
 * cause.
 */
package com.bytedance.sdk.dp.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches a class, a static field or a static method by name; every failure is thrown as
 * {@link DPReflectedException}.
 */
public class Reflector {

    public static class DPReflectedException extends Exception {
        public DPReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final Class<?> mClass;
    private Field mField;
    private Method mMethod;

    private Reflector(Class<?> clazz) {
        mClass = clazz;
    }

    public static Reflector on(String className) throws DPReflectedException {
        // Loads the class through this class's own loader and runs its static initializers.
        return on(className, true, Reflector.class.getClassLoader());
    }

    public static Reflector on(String className, boolean initialize, ClassLoader loader) throws DPReflectedException {
        try {
            return new Reflector(Class.forName(className, initialize, loader));
        } catch (Throwable e) {
            throw new DPReflectedException("class " + className, e);
        }
    }

    public Reflector field(String name) throws DPReflectedException {
        try {
            // getDeclaredField finds only members declared on this exact class, not inherited
            // ones.
            mField = mClass.getDeclaredField(name);
            // setAccessible opens private members; if the platform refuses, the failure surfaces
            // as DPReflectedException.
            mField.setAccessible(true);
            return this;
        } catch (Throwable e) {
            throw new DPReflectedException("field " + name, e);
        }
    }

    /**
     * Sets the static field chosen by {@link #field(String)}.
     */
    public void set(Object value) throws DPReflectedException {
        try {
            // The null receiver means only static fields work; on an instance field set throws,
            // and that is wrapped below.
            mField.set(null, value);
        } catch (Throwable e) {
            // If field() was never called, mField is null, the set line throws
            // NullPointerException, and the message reads "set null".
            throw new DPReflectedException("set " + mField, e);
        }
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws DPReflectedException {
        try {
            mMethod = mClass.getDeclaredMethod(name, parameterTypes);
            mMethod.setAccessible(true);
            return this;
        } catch (Throwable e) {
            throw new DPReflectedException("method " + name, e);
        }
    }

    /**
     * Calls the static method chosen by {@link #method(String, Class[])}.
     */
    @SuppressWarnings("unchecked")
    public <T> T call(Object... args) throws DPReflectedException {
        try {
            // An exception thrown inside the invoked method arrives as InvocationTargetException
            // and is wrapped like any other failure. The cast to T is unchecked, so a wrong type
            // fails only at the caller's assignment.
            return (T) mMethod.invoke(null, args);
        } catch (Throwable e) {
            throw new DPReflectedException("call " + mMethod, e);
        }
    }
}
