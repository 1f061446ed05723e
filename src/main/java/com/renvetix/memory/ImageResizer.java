package com.renvetix.memory;

/**
 * 图片缩放器（ListViewFlipper 只持有它的引用）
 */
public class ImageResizer {
}
