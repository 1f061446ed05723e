/*
 * Holds a complex number as two public doubles; each arithmetic method returns a new instance and
 * leaves both operands unchanged.
 */
package com.alnonor.audiorecord.logic;

/**
 * 复数，供 FFT 使用
 */
public class Complex {
	public double real;
	public double image;

	public Complex() {
	}

	public Complex(double real) {
		this.real = real;
	}

	private Complex(double real, double image) {
		this.real = real;
		this.image = image;
	}

	/** 乘 */
	public Complex cc(Complex c) {
		return new Complex(real * c.real - image * c.image, real * c.image + image * c.real);
	}

	/** 减 */
	public Complex cut(Complex c) {
		return new Complex(real - c.real, image - c.image);
	}

	/** 加 */
	public Complex sum(Complex c) {
		return new Complex(real + c.real, image + c.image);
	}

	/** 模 */
	public int getIntValues() {
		// The magnitude is truncated toward zero, so (3, 4) gives 5 and (1, 1) gives 1 rather than
		// 1.414.
		return (int) Math.sqrt(real * real + image * image);
	}
}
