/*
 * Reads values out of objects by reflection. It can call a public no-argument method, or follow a
 * slash-separated chain of field names through nested objects, looking in each class and its
 * superclasses. Checked reflection failures come back wrapped in ReflectionException.
 */
package ru.telbeza.toolkit.tools.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionHelper {
	
	public static class ReflectionException extends Exception{
		private static final long serialVersionUID = -7923123870229543493L;
		
		/**
		 * Package-private, so only code in this package creates these wrappers.
		 */
		ReflectionException(Exception e){
			super(e);
		}
	}
	public static Object invokePublicNoargMethod(Object o, String methodName)
			throws ReflectionException {
		try {
			// getMethod finds public methods only, including inherited ones. Exceptions thrown by
			// the target itself arrive as InvocationTargetException.
			Method method = o.getClass().getMethod(methodName);
			return method.invoke(o);
		} catch (SecurityException e) {
			throw new ReflectionException(e);
		} catch (NoSuchMethodException e) {
			throw new ReflectionException(e);
		} catch (IllegalArgumentException e) {
			throw new ReflectionException(e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException(e);
		} catch (InvocationTargetException e) {
			throw new ReflectionException(e);
		}
	}

	/**
	 * For "a/b", this reads field a of o and then field b of that value.
	 */
	public static Object get(Object o, String path) throws ReflectionException {
		String[] splitPath = path.split("/");
		return walk(o, splitPath, 0);
	}

	/**
	 * Returns null if any segment names no field or an intermediate value is null. offset indexes
	 * the segment being read.
	 */
	public static Object walk(Object o, String[] path, int offset)
			throws ReflectionException {
		String fieldName = path[offset];


		try {
			Field field = getField(o.getClass(), fieldName);
			if (field == null) {
				return null;
			}
			// Private fields are opened only for the read and restored afterwards, so their
			// accessible flag is left as found.
			boolean isAccessible = field.isAccessible();
			if (!isAccessible) {
				field.setAccessible(true);
			}
			Object result = field.get(o);
			if (!isAccessible) {
				field.setAccessible(false);
			}

			if (offset == path.length - 1) {
				return result;
			}


			if (result == null) {
				return null;
			}
			result = walk(result, path, offset + 1);
			return result;
		} catch (SecurityException e) {
			throw new ReflectionException(e);
		} catch (IllegalArgumentException e) {
			throw new ReflectionException(e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException(e);
		}
	}

	public static Field getField(Class c, String name) throws SecurityException {
		if (c == null) {
			return null;
		}
		try {
			return c.getDeclaredField(name);
		} catch (NoSuchFieldException ex) {
			// At the top of the hierarchy the superclass is null, which ends the search with null
			// rather than an exception.
			return getField(c.getSuperclass(), name);
		}
	}


}
