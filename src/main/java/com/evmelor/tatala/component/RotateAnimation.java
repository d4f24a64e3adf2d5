/*
 * Sets the parent entity's rotation by linear interpolation between two angles over the duration.
 */
package com.evmelor.tatala.component;

import com.evmelor.tatala.entity.Entity;

public class RotateAnimation extends AnimationComponent
{
	protected float fromAngle;
	protected float toAngle;

	public RotateAnimation(int durationInMilliSeconds, boolean loop,
	        float fromAngle, float toAngle)
	{
		super(durationInMilliSeconds, loop);
		this.fromAngle = fromAngle;
		this.toAngle = toAngle;
	}

	@Override
	protected void doUpdate(int animTime, Entity parent)
	{
		// Going from 0 to 360 over 2000 ms gives 90 at 500 ms.
		float newAngle = fromAngle + (toAngle - fromAngle) * animTime
		        / duration;
		parent.rotation = newAngle;
	}

}
