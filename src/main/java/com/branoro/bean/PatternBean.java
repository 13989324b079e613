package com.branoro.bean;

import org.androidannotations.annotations.EBean;

/**
 * Gesture lock of the home screen; this program holds no lock screen, so it has no members yet.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PatternBean extends BaseBean {
}
