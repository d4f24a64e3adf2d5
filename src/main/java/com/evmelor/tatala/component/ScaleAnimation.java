/*
 * Interpolates the parent entity's horizontal and vertical scale separately, each between its own
 * start and end value, over the duration.
 */
package com.evmelor.tatala.component;

import com.evmelor.tatala.entity.Entity;

public class ScaleAnimation extends AnimationComponent
{
	protected float fromScaleX, toScaleX;
	protected float fromScaleY, toScaleY;

	public ScaleAnimation(int durationInMilliSeconds, boolean loop,
	        float fromScaleX, float toScaleX, float fromScaleY, float toScaleY)
	{
		super(durationInMilliSeconds, loop);
		this.fromScaleX = fromScaleX;
		this.toScaleX = toScaleX;
		this.fromScaleY = fromScaleY;
		this.toScaleY = toScaleY;
	}

	@Override
	protected void doUpdate(int animTime, Entity parent)
	{
		// Scaling from 1 to 3 over 1000 ms gives 2 at 500 ms. The float product is formed before
		// dividing, so the int time is not truncated.
		float newScaleX = fromScaleX + (toScaleX - fromScaleX) * animTime
		        / duration;
		float newScaleY = fromScaleY + (toScaleY - fromScaleY) * animTime
		        / duration;
		parent.scaleX = newScaleX;
		parent.scaleY = newScaleY;
	}

}
