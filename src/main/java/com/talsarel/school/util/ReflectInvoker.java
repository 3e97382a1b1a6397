/*
 * Calls a named method on an object by reflection and returns its result, or null when lookup or
 * invocation fails. Lookup first tries public methods, including inherited ones, then methods
 * declared on the object's own class, and separately a public method of the direct superclass.
 * Private, protected or synchronized matches are made accessible before the call. Parameter types
 * must equal the declared types exactly, so primitives need their primitive class.
 */
package com.talsarel.school.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectInvoker {
    /**
     * @description 利用java反射调用对象的方法
     * @param clsObj 方法调用者
     * @param methodName 调用方法名字
     * @param parameters 调用方法参数
     * @return (NULL：方法调用错误; Other：方法调用成功返回)
     */
    @SuppressWarnings({ "rawtypes", "unused", "unchecked" })
    public static Object invokeMethodWithoutPrivilege(Object clsObj, String methodName, Parameter [] parameters){
        // Types and values are taken pairwise from each Parameter, in the same order as the
        // method's signature.
        Class cls = clsObj.getClass();
        Class paramTypes[]   = new Class[parameters.length];
        Object []paramValues = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            paramTypes[i]  = parameters[i].getParameterType();
            paramValues[i] = parameters[i].getParameterValue();
        }

        Method method = null;
        Method supperMethod = null;
        Object invokeResult = null;

        try {
           method = cls.getMethod(methodName, paramTypes);
        } catch (Exception ex) {
            try {
                method = cls.getDeclaredMethod(methodName, paramTypes);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        try
        {
            supperMethod = clsObj.getClass().getSuperclass().getMethod(methodName, paramTypes);
        } catch (Exception ex){}

        if (method == null && supperMethod == null)
            return null;

        if (method != null && Modifier.isPrivate(method.getModifiers())){// PRIVATE method
            method.setAccessible(true);
        }else if(supperMethod != null && Modifier.PRIVATE == supperMethod.getModifiers()){
            method.setAccessible(true);
        }else if (Modifier.isProtected(method.getModifiers()) ||     // PROTECTED method
                Modifier.isSynchronized(method.getModifiers())){  // SYNCHRONIZED method
            method.setAccessible(true);
        }

        // Any exception from the call, including one the method throws, is printed and turned into
        // null. A null return therefore cannot tell a failure from a null or void result.
        try {
            invokeResult = method.invoke(clsObj, paramValues);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return invokeResult;
    }
}
