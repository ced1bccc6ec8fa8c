package com.brarovel.jep.standard;

import com.brarovel.jep.EvaluationException;

import java.io.Serializable;

/**
 * An immutable complex number re + im i, with the arithmetic and elementary
 * functions the standard commands use. Multi-valued functions give their
 * principal value.
 */
public class Complex implements Serializable {

	private static final long serialVersionUID = 300L;

	private final double re;
	private final double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	/**
	 * A Complex as it is, a Number as a Complex with no imaginary part.
	 * @throws EvaluationException for any other value
	 */
	public static Complex valueOf(Object o) throws EvaluationException {
		if(o instanceof Complex)
			return (Complex) o;
		if(o instanceof Number)
			return new Complex(((Number) o).doubleValue(), 0);
		throw new EvaluationException("Invalid parameter type");
	}

	/** the real part */
	public double re() {
		return re;
	}

	/** the imaginary part */
	public double im() {
		return im;
	}

	/** the modulus |z| */
	public double abs() {
		return Math.hypot(re, im);
	}

	/** the argument, in (-pi,pi] */
	public double arg() {
		return Math.atan2(im, re);
	}

	public Complex add(Complex b) {
		return new Complex(re + b.re, im + b.im);
	}

	public Complex sub(Complex b) {
		return new Complex(re - b.re, im - b.im);
	}

	public Complex mul(Complex b) {
		return new Complex(re * b.re - im * b.im, re * b.im + im * b.re);
	}

	public Complex div(Complex b) {
		double d = b.re * b.re + b.im * b.im;
		return new Complex((re * b.re + im * b.im) / d, (im * b.re - re * b.im) / d);
	}

	public Complex neg() {
		return new Complex(-re, -im);
	}

	/** e^z */
	public Complex exp() {
		double r = Math.exp(re);
		return new Complex(r * Math.cos(im), r * Math.sin(im));
	}

	/** the natural logarithm */
	public Complex log() {
		return new Complex(Math.log(abs()), arg());
	}

	/** the square root, with a non-negative real part */
	public Complex sqrt() {
		double r = Math.sqrt(abs());
		double t = arg() / 2;
		return new Complex(r * Math.cos(t), r * Math.sin(t));
	}

	/** z^b, where 0^b is 0 and 0^0 is 1 */
	public Complex power(Complex b) {
		if(re == 0 && im == 0)
			return new Complex((b.re == 0 && b.im == 0) ? 1 : 0, 0);
		return log().mul(b).exp();
	}

	public Complex sin() {
		return new Complex(Math.sin(re) * Math.cosh(im), Math.cos(re) * Math.sinh(im));
	}

	public Complex cos() {
		return new Complex(Math.cos(re) * Math.cosh(im), -Math.sin(re) * Math.sinh(im));
	}

	private static final Complex ONE = new Complex(1, 0);
	private static final Complex I = new Complex(0, 1);
	private static final Complex MINUS_I = new Complex(0, -1);

	/** acos z = -i log(z + i sqrt(1-z^2)) */
	public Complex acos() {
		return MINUS_I.mul(add(I.mul(ONE.sub(mul(this)).sqrt())).log());
	}

	/** asin z = -i log(iz + sqrt(1-z^2)) */
	public Complex asin() {
		return MINUS_I.mul(I.mul(this).add(ONE.sub(mul(this)).sqrt()).log());
	}

	/** atan z = i/2 log((i+z)/(i-z)) */
	public Complex atan() {
		return I.add(this).div(I.sub(this)).log().mul(new Complex(0, 0.5));
	}

	/** acosh z = log(z + sqrt(z+1) sqrt(z-1)) */
	public Complex acosh() {
		return add(add(ONE).sqrt().mul(sub(ONE).sqrt())).log();
	}

	/** asinh z = log(z + sqrt(z^2+1)) */
	public Complex asinh() {
		return add(mul(this).add(ONE).sqrt()).log();
	}

	/** atanh z = 1/2 log((1+z)/(1-z)) */
	public Complex atanh() {
		return ONE.add(this).div(ONE.sub(this)).log().mul(new Complex(0.5, 0));
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof Complex))
			return false;
		Complex c = (Complex) o;
		return Double.compare(re, c.re) == 0 && Double.compare(im, c.im) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(re) * 31 + Double.hashCode(im);
	}

	/** e.g. (-2.0, 1.0) for -2+i */
	@Override
	public String toString() {
		return "(" + re + ", " + im + ")";
	}
}
