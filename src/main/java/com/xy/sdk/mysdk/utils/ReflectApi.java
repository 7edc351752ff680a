/*
 * Loads SDK and ad classes by name at runtime and calls into them through reflection, so the host
 * runs whether or not those classes are bundled. Most helpers follow one path: Class.forName, a
 * new instance from the public no-argument constructor, then invokeMethod with an exact
 * parameter-type array. Failures are printed or logged and swallowed, so callers get null or
 * nothing instead of an exception. Each helper builds its own target object, so instance fields
 * set by one call are not seen by the next.
 */
package com.xy.sdk.mysdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.init.InitParams;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class ReflectApi {

    /**
     * Builds the platform object through its (Context, XYResultListener) constructor via the
     * static invoke overload; a failed construction and an object of another type both come back
     * as null, so callers must check before use.
     */
    public static Platform  initXY(Context context,XYResultListener xyResultListener) {
        Object  obj = invoke("com.xy.sdk.mysdk.api.gamesdk.XY", context,xyResultListener);
        LogUtil.w("Platform Object--->"+obj);
        if(obj instanceof  Platform)
        return (Platform) obj;
        else
            return null;
    }

    /**
     * Calls onDestroy(Context) on a new GameApp instance; a missing class only prints a stack
     * trace, and lookup or invocation failures are absorbed inside invokeMethod, so the caller
     * cannot tell whether teardown ran.
     */
    public static void invokeDestroy(Context context) {
        try {
            Class<?> clazz = Class.forName("com.veldaza.ad.GameApp");
            // Class.newInstance needs an accessible no-argument constructor; an exception thrown
            // by that constructor is not among the caught types and reaches the caller.
            Object obj = clazz.newInstance();
            invokeMethod(obj, "onDestroy", new Class[] { Context.class }, new Object[] {context});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void invokeGameAPP(Application context, InitParams initParams) {
        try {
            Class<?> clazz = Class.forName("com.veldaza.ad.GameApp");
            Object obj = clazz.newInstance();
            // getMethod matches declared parameter types exactly, so an initApp declared with
            // Context instead of Application would not be found and nothing would run.
            invokeMethod(obj, "initApp", new Class[]  { Application.class ,InitParams.class}, new Object[] {context,initParams});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same initApp(Application, InitParams) call as invokeGameAPP, aimed at a different class; the
     * two calls are independent and either class can be absent.
     */
    public static void invokeXYAPP(Application context, InitParams initParams) {
        try {
            Class<?> clazz = Class.forName("com.xy.sdk.mysdk.api.gamesdk.XYApp");
            Object obj = clazz.newInstance();
            invokeMethod(obj, "initApp", new Class[] { Application.class, InitParams.class }, new Object[] {context, initParams});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs initApp(Application) on com.xy.sdk.oaid.MsaSDK when that class is bundled; otherwise
     * the printed stack trace is the only sign it was skipped.
     */
    public static void invokeMsaSDK(Application application) {
        try {
            Class<?> clazz = Class.forName("com.xy.sdk.oaid.MsaSDK");
            Object obj = clazz.newInstance();
            invokeMethod(obj, "initApp", new Class[] { Application.class }, new Object[] {application});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new instance of the named class, or null for a null or empty name, a missing
     * class, or one without an accessible no-argument constructor; the caller casts the result.
     */
    public static Object invokeGetInstance(String className) {
        if (TextUtils.isEmpty(className)) return  null;
        try {
            LogUtil.w("invokeGetInstance-->"+className);
            Class<?> clazz = Class.forName(className);
            return clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反射创建实例
     *
     * @param className 类名
     */
    public static Object  invoke(String className, Context context,XYResultListener xyResultListener) {
        // Stays null unless a public (Context, XYResultListener) constructor exists and completes;
        // getConstructor ignores non-public constructors, and an exception inside the constructor
        // arrives wrapped as InvocationTargetException.
        Object obj = null;
        try {
            Class<?> clazz = Class.forName(className);
            Class types[] = {Context.class, XYResultListener.class};
            Object para[] = {context, xyResultListener};
            Constructor con = clazz.getConstructor(types);
            obj = con.newInstance(para);
        } catch (NoSuchMethodException e) {
            LogUtil.w("NoSuchMethodException=" + e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogUtil.w("IllegalAccessException=" + e);
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtil.w("InstantiationException=" + e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtil.w("InvocationTargetException=" + e);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            LogUtil.w("ClassNotFoundException=" + e);
            e.printStackTrace();
        }
        return obj;
    }
    /**
     * 反射调用GameApp的init方法
     */
    public static void  invokeGameInit(Activity activity,Context context,String key) {
        try {
            Class<?> clazz = Class.forName("com.veldaza.ad.GameApp");
            Object obj = clazz.newInstance();
            // Types and values are matched by position, so both arrays must keep the order
            // Activity, Context, String.
            Class  types[] = { Activity.class,Context.class, String.class};
            Object   para[] = {activity,context,key};
            invokeMethod(obj, "init", types, para);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    public static void  invokecloseBanner(Context context) {
        try {
            Class<?> clazz = Class.forName("com.veldaza.ad.GameApp");
            Object obj = clazz.newInstance();
            invokeMethod(obj, "closeBanner", new Class[] {Context.class}, new Object[] {context});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * 反射方法
     *
     * @param owner      类
     * @param methodName 反射方法名
     * @return 方法返回值
     */
    public static Object invoke(Class<?> owner, String methodName) {
        Object obj = null;
        Method method = null;
        try {
            // The Class object itself is passed as the receiver, which Method.invoke ignores for
            // static methods; a no-argument instance method fails here and again in the fallback,
            // ending in the log line and a null result.
            method = owner.getMethod(methodName);
            method.setAccessible(true);
            obj = method.invoke(owner);
        } catch (Exception e) {
            try {
                // getDeclaredMethod also finds non-public methods declared directly on the class
                // but not inherited ones, while getMethod covers public ones including inherited;
                // setAccessible lets the non-public ones be called.
                method = owner.getDeclaredMethod(methodName);
                method.setAccessible(true);
                obj = method.invoke(owner);
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtil.d(owner.getSimpleName() + ",\u6ca1\u6709\u5b9e\u73b0\u8be5\u65b9\u6cd5\uff1a " + methodName);
            }
        }
        return obj;
    }
    /**
     * Shared call path for the static helpers: looks up methodName with the exact classArgs,
     * invokes it on owner with para and returns its result, or null on failure or for a void
     * method. Any exception in the first attempt, including one thrown by the target itself, leads
     * to the second lookup, so a public method that throws is called a second time before the
     * error is printed. A null owner throws NullPointerException before the try.
     */
    public static  Object invokeMethod(Object owner, String methodName, Class classArgs[],
                                       Object[] para) {
        @SuppressWarnings("rawtypes")
        Object obj = null;
        Class ownerClass = owner.getClass();
        Method method = null;
        try {
            method = ownerClass.getMethod(methodName, classArgs);
            method.setAccessible(true);
            obj = method.invoke(owner, para);
        } catch (Exception e) {
            try {
                method = ownerClass.getDeclaredMethod(methodName, classArgs);
                method.setAccessible(true);
                obj = method.invoke(owner, para);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return obj;
    }
    /**
     * Results reach the caller only through resultListener, since the value returned by
     * invokeMethod is dropped.
     */
    public static void  invokeGameAdv(Context context,String appid,String pointPosition,JSONObject jsonObject,XYAdResultListener resultListener) {
        try {
            Class<?> clazz = Class.forName("com.veldaza.ad.GameApp");
            Object obj = clazz.newInstance();
            Class  types[] = { Context.class,String.class, String.class,JSONObject.class,XYAdResultListener.class};
            Object   para[] = {context,appid,pointPosition,jsonObject,resultListener};
            invokeMethod(obj, "GameAdv", types, para);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 反射调用本类的方法
     *
     * @param methodName 反射方法名
     * @param paramType  方法参数类型
     * @return 方法返回值
     */
    public Object invoke(String methodName, Class<?>[] paramType, Object[] args) {
        Object obj = null;
        Method method = null;
        try {
            // Looks up methodName on the runtime class of this object, so a subclass of ReflectApi
            // can have its own methods called by name.
            method = this.getClass().getMethod(methodName, paramType);
            method.setAccessible(true);
            obj = method.invoke(this, args);
        } catch (Exception e) {
            try {
                method = this.getClass().getDeclaredMethod(methodName, paramType);
                method.setAccessible(true);
                obj = method.invoke(this, args);
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtil.d(this.getClass().getSimpleName() + ",\u6ca1\u6709\u5b9e\u73b0\u8be5\u65b9\u6cd5\uff1a " + methodName);
            }
        }
        return obj;
    }


    /**
     * No-argument form of the two-step public-then-declared lookup; logs the class and method name
     * when both fail and returns null.
     */
    public Object invoke(Object owner, String methodName) {
        @SuppressWarnings("rawtypes")
        Object obj = null;
        Class ownerClass = owner.getClass();
        Method method = null;
        try {
            method = ownerClass.getMethod(methodName);
            method.setAccessible(true);
            obj = method.invoke(owner);
        } catch (Exception e) {
            try {
                method = ownerClass.getDeclaredMethod(methodName);
                method.setAccessible(true);
                obj = method.invoke(owner);
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtil.d(owner.getClass().getSimpleName() + ",\u6ca1\u6709\u5b9e\u73b0\u8be5\u65b9\u6cd5\uff1a " + methodName);
            }
        }
        return obj;
    }

    /**
     * 反射调用对象的方法
     */
    public Object invoke(Object owner, String methodName, Class[] paramType, Object[] args) {
        @SuppressWarnings("rawtypes")
        Object obj = null;
        // Same lookup as invokeMethod with paramType and args matched by position; differs only in
        // being an instance method and logging the class and method name on final failure.
        Class ownerClass = owner.getClass();
        Method method = null;
        try {
            method = ownerClass.getMethod(methodName, paramType);
            method.setAccessible(true);
            obj = method.invoke(owner, args);
        } catch (Exception e) {
            try {
                method = ownerClass.getDeclaredMethod(methodName, paramType);
                method.setAccessible(true);
                obj = method.invoke(owner, args);
            } catch (Exception e2) {
                e2.printStackTrace();
                LogUtil.d(owner.getClass().getSimpleName() + ",\u6ca1\u6709\u5b9e\u73b0\u8be5\u65b9\u6cd5\uff1a " + methodName);
            }
        }
        return obj;
    }
}
