/*
 * Around advice for methods tagged @CheckNet. Before the method runs, it gets the application from
 * ActivityStackManager and asks ConnectivityManager for the active network. If no network is
 * connected, it shows the common_network toast and skips the call instead of running it.
 */
package com.chat.laty.aop;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.chat.laty.R;
import com.chat.laty.helper.ActivityStackManager;
import com.hjq.toast.ToastUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 检测网络的切面
 */


@Aspect
public class CheckNetAspect {

    // 找到处理的切点
    @Pointcut("execution(@com.chat.laty.aop.CheckNet * *(..))")
    public void method() {
    }


    @Around("method() && @annotation(checkNet)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckNet checkNet) throws Throwable {
        // 获取上下文
        Application application = ActivityStackManager.getInstance().getApplication();
        // Without an application or a ConnectivityManager the check can't be made, so the method
        // runs unchecked.
        if (application != null) {
            // 获取网络链接管理对象
            ConnectivityManager manager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (manager != null) {
                // 获取管理对象里面的网络详细信息
                NetworkInfo info = manager.getActiveNetworkInfo();
                // 是否连接网络
                if (info == null || !info.isConnected()) {
                    ToastUtils.show(R.string.common_network);
                    // Returning before proceed means the annotated method does not run for this
                    // call.
                    return;
                }
            }
        }
        joinPoint.proceed();
    }
}
