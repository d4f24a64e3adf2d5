/*
 * Base for time-driven animations. start() resets the clock, each update adds the frame delta, and
 * subclasses receive the time within one cycle through doUpdate on an Entity parent.
 */
package com.evmelor.tatala.component;

import com.evmelor.tatala.GameObject;
import com.evmelor.tatala.entity.Entity;

abstract public class AnimationComponent extends GameComponent
{
	protected int duration;
	protected boolean loop;

	protected int elapsedTime;
	protected boolean started;

	public AnimationComponent(int durationInMilliSeconds, boolean loop)
	{
		this.duration = durationInMilliSeconds;
		this.loop = loop;
	}

	public void start()
	{
		elapsedTime = 0;
		started = true;
	}

	public void stop()
	{
		started = false;
	}

	@Override
	public void update(int timeDelta, GameObject parent)
	{
		super.update(timeDelta, parent);
		if (started)
		{
			elapsedTime += timeDelta;
			// An elapsed time equal to duration still reaches doUpdate at full progress. When
			// looping, 1200 of 1000 wraps to 200; otherwise the animation stops and skips that
			// frame.
			if (duration < elapsedTime)
			{
				if (!loop)
				{
					stop();
					return;
				} else
				{
					elapsedTime %= duration;
				}
			}
			doUpdate(elapsedTime, (Entity) parent);
		}
	}

	abstract protected void doUpdate(int animTime, Entity parent);
}
