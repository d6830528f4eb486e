package com.priravan.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 方法调用
 *
 */
public class MethodInvoker {

    /**
     * 反射调用类的方法
     * @param returnType 未使用
     * @param targetClz 目标方法的类对象
     * @param name 目标方法名称
     * @param parameterTypes 参数类型列表
     * @param obj 目标类对象
     * @param args 参数列表
     * @return Object 目标方法的返回值
     */
    public static Object invokeMethod(Class<?> returnType,Class<?> targetClz,String name,Class<?>[] parameterTypes,Object obj,Object[] args){
        // accessible is false here, so only methods that can be reached without setAccessible will
        // work.
        return invokeMethod(returnType, targetClz, name, parameterTypes, obj, args,false);
    }

    /**
     * 反射调用类的方法
     * @param returnType 未使用
     * @param targetClz 目标方法的类对象
     * @param name 目标方法名称
     * @param parameterTypes 参数类型列表
     * @param obj 目标类对象
     * @param args 参数列表
     * @param accessible 是否支持非public方法的反射
     * @return Object 目标方法的返回值
     */
    public static Object invokeMethod(Class<?> returnType,Class<?> targetClz,String name,Class<?>[] parameterTypes,Object obj,Object[] args,boolean accessible){
        Object ret=null;
        try {
            // getDeclaredMethod finds only methods declared on targetClz itself, not inherited
            // ones. Pass null as obj for a static method.
            Method method=targetClz.getDeclaredMethod(name,parameterTypes);
            if(accessible){
                method.setAccessible(true);
            }
            ret=method.invoke(obj, args);
        }catch (SecurityException e) {
            Logger.error(e);
        } catch (NoSuchMethodException e) {
            Logger.error(e);
        } catch (IllegalArgumentException e) {
            Logger.error(e);
        } catch (IllegalAccessException e) {
            Logger.error(e);
        } catch (InvocationTargetException e) {
            Logger.error(e);
        } catch(Exception e){
            Logger.error(e);
        } catch (Throwable e) {
            Logger.error(e);
        }
        // Null both on any failure and for a void or null-returning method, so callers cannot tell
        // these apart.
        return ret;
    }
}
