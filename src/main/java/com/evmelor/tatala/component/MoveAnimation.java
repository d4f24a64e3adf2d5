/*
 * Moves the parent entity's box corner in a straight line from (fromX, fromY) toward (toX, toY)
 * over the duration, keeping its size.
 */
package com.evmelor.tatala.component;

import com.evmelor.tatala.entity.Entity;

public class MoveAnimation extends AnimationComponent
{
	protected float fromX, toX;
	protected float fromY, toY;

	public MoveAnimation(int durationInMilliSeconds, boolean loop, float fromX,
	        float toX, float fromY, float toY)
	{
		super(durationInMilliSeconds, loop);
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	@Override
	protected void doUpdate(int animTime, Entity parent)
	{
		// Halfway through 1000 ms, moving from 0 to 200 gives 100.
		float newX = fromX + (toX - fromX) * animTime / duration;
		float newY = fromY + (toY - fromY) * animTime / duration;
		parent.box.offsetTo(newX, newY);
	}

}
