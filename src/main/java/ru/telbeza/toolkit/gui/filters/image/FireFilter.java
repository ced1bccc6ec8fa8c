/*
 * Paints animated fire over an image by adding a gradient colour to each pixel. filter() must run
 * first: it stores the size, rebuilds fractal noise over time-sliced 3D noise, measures its range,
 * then hands off to the inherited filter. filterRGB reads that state per pixel.
 */
package ru.telbeza.toolkit.gui.filters.image;

import java.awt.image.BufferedImage;

import ru.telbeza.toolkit.gui.filters.math.Colormap;
import ru.telbeza.toolkit.gui.filters.math.FBM;
import ru.telbeza.toolkit.gui.filters.math.Function2D;
import ru.telbeza.toolkit.gui.filters.math.Noise;

public class FireFilter extends PointFilter {

	/**
	 * Third noise coordinate in TimeRidgedFBM and a vertical scroll in filterRGB, so raising it
	 * animates the flames.
	 */
	public float t;

	public void setTime(float t) {
		this.t = t;
	}

	private TimeRidgedFBM basis = new TimeRidgedFBM();

	private FBM fbm;

	/**
	 * Range of fbm found in filter(), used to scale each sample to 0..1.
	 */
	private float min, max;

	/**
	 * filterRGB blends by the top byte of the mapped colour, and that byte rises along these
	 * stops.
	 */
	private Colormap colormap = new Gradient(new int[] { 0, 180, 200, 255 },
			new int[] { 0x000838c8, 0x800838c8, 0xc087f6fd, 0xff87f6fd });

	private Function2D image;
	private Function2D mask;

	private float octaves = 3f;
	private float power = 0.6f;
	private float scale = 64;
	private float stretch = 1;
	private float amount = 0.85f;
	private float flameHeight = 1.9f;
	private float amplitude = 0.5f;
	private float distortion = 0f;
	private float radius = 50f;
	private float blur = 2f;
	private int width, height;

	public class TimeRidgedFBM implements Function2D {

		@Override
		public float evaluate(float x, float y) {
			return Noise.noise3(x, y, t);
		}
	}

	public FireFilter() {
		// Without a mask or an image, a mask of 0 everywhere gives full flames over the whole image.
		mask = image = (x, y) -> 0;
	}

	public FireFilter(Function2D image, Function2D mask) {
		this.mask = mask;
		this.image = image;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void setOctaves(float octaves) {
		this.octaves = octaves;
	}

	public float getOctaves() {
		return octaves;
	}

	public void setPower(float power) {
		this.power = power;
	}

	public float getPower() {
		return power;
	}

	public void setDistortion(float distortion) {
		this.distortion = distortion;
	}

	public float getDistortion() {
		return distortion;
	}

	public void setFlameHeight(float flameHeight) {
		this.flameHeight = flameHeight;
	}

	public float getFlameHeight() {
		return flameHeight;
	}

	@Override
	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		width = src.getWidth();
		height = src.getHeight();

		fbm = new FBM(1, 2.07f, octaves, basis);

		float[] minmax = Noise.findRange(fbm, null);
		min = minmax[0];
		max = minmax[1];

		return super.filter(src, dst);
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		amplitude = power;

		float m = mask.evaluate(x, y);
		// Mask 0 gives full weight, clamped from 5 to 1; 0.9 gives 0.5; 1 gives 0.
		m = Math.min(1, 5 * (1 - m));

		image.evaluate(x, y);

		// Flipped so y counts up from the bottom edge, where the height falloff below is weakest.
		y = height - y;

		float nx = x, ny = y;

		nx /= scale;
		ny /= scale * stretch;

		// Compresses rows higher up: ny = 5 becomes 5 * e^-1, about 1.84; subtracting 0.5t then
		// scrolls the pattern.
		ny *= (float) Math.exp(-0.2f * ny);
		ny -= 0.5f * t;

		if (distortion != 0) {
			float d = distortion * ny;
			float a = d * Noise.noise2(nx, ny);

			nx += 10 * Math.sin(a);
			ny += 10 * Math.cos(a);
		}

		float f = fbm.evaluate(nx, ny);

		f = (f - min) / (max - min);
		// Folds the range into a ridge: 0.5 maps to 1, both ends to 0.
		f = 1 - 2 * Math.abs(f - 0.5f);
		f *= amount;

		// With power 0.6 and flameHeight 1.9, this adds 0.48 at the bottom and -1.04 at the top.
		f += 0.8f * (amplitude - flameHeight * y / (float) height);

		f *= m;

		int a = rgb & 0xff000000;
		int color;

		if (colormap != null) {
			color = colormap.getColor(f);
		} else {
			int v2 = PixelUtils.clamp((int) (f * 255));
			color = a | (v2 << 16) | (v2 << 8) | v2;
		}

		int a1 = (rgb >> 24) & 0xff;
		int r1 = (rgb >> 16) & 0xff;
		int g1 = (rgb >> 8) & 0xff;
		int b1 = rgb & 0xff;
		int a2 = (color >> 24) & 0xff;
		int r2 = (color >> 16) & 0xff;
		int g2 = (color >> 8) & 0xff;
		int b2 = color & 0xff;
		float aa = a2 / 255.0f;
		float ac = 1 - aa;

		// Adds flame to source, clamped to 255, then mixes sum and source by flame alpha: r1 200,
		// r2 100, alpha 128 gives 227.
		r2 += r1;
		if (r2 > 255) {
			r2 = 255;
		}
		g2 += g1;
		if (g2 > 255) {
			g2 = 255;
		}
		b2 += b1;
		if (b2 > 255) {
			b2 = 255;
		}
		r1 = (int) (aa * r2 + ac * r1);
		g1 = (int) (aa * g2 + ac * g1);
		b1 = (int) (aa * b2 + ac * b1);
		return (a1 << 24) | (r1 << 16) | (g1 << 8) | b1;
	}

	public String toString() {
		return "Stylize/Fire...";
	}
}
