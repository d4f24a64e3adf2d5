/*
 * Plays a fixed number of texture frames in sequence, drawing the current one at the parent
 * entity's position, scale and rotation. addFrame fills slots in order and records each frame's
 * start as the sum of earlier durations. update advances the clock, wraps or stops it, finds the
 * frame whose time window holds it and schedules that frame's drawable with the render system.
 */
package com.evmelor.tatala.component;

import com.evmelor.tatala.GameObject;
import com.evmelor.tatala.entity.Entity;
import com.evmelor.tatala.graphics.RenderSystem;
import com.evmelor.tatala.graphics.TextureDrawable;
import com.evmelor.tatala.opengl.Texture;
import com.evmelor.tatala.opengl.TextureRegion;
import com.evmelor.tatala.opengl.TextureSystem;
import com.evmelor.tatala.util.Debug;

public class FrameAnimation extends GameComponent
{
	private int width;
	private int height;
	private Frame[] frames;
	/**
	 * Start of each frame in milliseconds from the beginning of a cycle; duration is the total of
	 * all added frame durations.
	 */
	private int[] startTime;
	private int duration;
	private boolean playing;
	private boolean loop;
	private int elapsedTime;

	public FrameAnimation(String id, int width, int height, int frames,
	        boolean loop)
	{
		super(id);
		this.width = width;
		this.height = height;
		this.frames = new Frame[frames];
		this.loop = loop;
		this.playing = false;
		this.elapsedTime = 0;
		this.startTime = new int[frames];
	}

	public void addFrame(String textureName, String regionName,
	        int durationInMilliSecond)
	{
		int emptySlot = getEmptySlot();
		if (emptySlot < 0)
		{
			Debug.e("FrameAnimation::addFrame no empty slot found.");
			return;
		}

		frames[emptySlot] = new Frame(textureName, regionName);
		if (emptySlot == 0)
		{
			startTime[0] = 0;
		} else
		{
			// a frame starts when all previous frames have finished
			startTime[emptySlot] = duration;
		}
		// Frames of 100, 150 and 200 ms get start times 0, 100 and 250 and a total duration of
		// 450.
		duration += durationInMilliSecond;
	}

	public void start()
	{
		elapsedTime = 0;
		playing = true;
	}

	public void stop()
	{
		playing = false;
		elapsedTime = 0;
	}

	@Override
	public void update(int timeDelta, GameObject parent)
	{
		super.update(timeDelta, parent);
		if (playing)
		{
			Debug.d("FrameAnimation::update timeDelta:" + timeDelta
			        + ",elapsed:" + elapsedTime);
			elapsedTime += timeDelta;
			// With a duration of 450 and looping, an elapsed time of 500 wraps to 50, which shows
			// the first frame.
			if (elapsedTime > duration)
			{
				if (!loop)
				{
					stop();
					return;
				}
				elapsedTime %= duration;
			}
			Frame f = findCurrentFrame(elapsedTime);
			if (f != null)
			{
				RenderSystem.Drawable d = f.getDrawable();
				if (d != null)
				{
					Entity entity = (Entity) parent;
					d.x = entity.box.left;
					d.y = entity.box.top;
					d.scaleX = entity.scaleX;
					d.scaleY = entity.scaleY;
					d.rotation = entity.rotation;
					RenderSystem.getInstance().scheduleDrawable(d);
				}
			}
		}
	}

	private int getEmptySlot()
	{
		int count = frames.length;
		for (int i = 0; i < count; i++)
		{
			if (frames[i] == null)
			{
				return i;
			}
		}
		return -1;
	}

	private Frame findCurrentFrame(long elapsed)
	{
		int count = frames.length;
		if (count > 1)
		{
			// Frame i owns the half-open window from its own start time up to the next frame's
			// start. Any time at or past the last start falls to the last frame.
			for (int i = 0; i < count - 1; i++)
			{
				if (startTime[i] <= elapsed && elapsed < startTime[i + 1])
					return frames[i];
			}
			return frames[count - 1];
		} else
		{
			return frames[0];
		}
	}

	private class Frame
	{
		private String textureName;
		private String regionName;
		private TextureDrawable drawable;

		public Frame(String textureName, String regionName)
		{
			this.textureName = textureName;
			this.regionName = regionName;
			this.drawable = null;
		}

		public TextureDrawable getDrawable()
		{
			// Built lazily and retried on each later update until both the texture and the region
			// are found; until then the frame draws nothing. The size comes from the animation,
			// not the entity.
			if (drawable == null)
			{
				Texture t = TextureSystem.getInstance()
				        .getTexture(textureName);
				TextureRegion r = TextureSystem.getInstance().getRegion(
				        textureName, regionName);
				if (t != null && r != null)
				{
					drawable = new TextureDrawable(width, height, t, r);
				}
			}
			return drawable;
		}
	}
}
