/*
 * Callback notified to refresh when an image's selection state changes.
 */
package com.renvetix.observer;

/**
 * 图片选择状态的观察者
 */
public interface ImageSelectedObserver {
	void updateStatus();
}
