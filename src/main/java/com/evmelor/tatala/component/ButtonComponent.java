/*
 * Turns touches inside a fixed rectangle into a pressed or released state and swaps which of the
 * two render components from setPresentation is attached to the parent entity. Each update walks
 * the shared input queue under its lock and removes the events it handles, so later readers do not
 * see them.
 */
package com.evmelor.tatala.component;

import android.graphics.RectF;

import com.evmelor.tatala.GameObject;
import com.evmelor.tatala.InputSystem;
import com.evmelor.tatala.entity.Entity;

public class ButtonComponent extends GameComponent
{

	protected RectF box;
	protected boolean buttonDown;
	protected RenderComponent up;
	protected RenderComponent down;

	public ButtonComponent(String id, float left, float top, float right,
	        float bottom)
	{
		super(id);
		box = new RectF(left, top, right, bottom);
		buttonDown = false;
	}

	public void setPresentation(RenderComponent up, RenderComponent down)
	{
		this.up = up;
		this.down = down;
	}

	@Override
	public void update(int timeDelta, GameObject parent)
	{
		super.update(timeDelta, parent);
		InputSystem input = InputSystem.getInstance();
		input.lock();
		InputSystem.TouchEvent event = input.next();
		while (event != null)
		{
			// A press only counts inside box, but a release or move while pressed is consumed
			// wherever it lands. Unrelated events stay queued for other components.
			if (InputSystem.TouchEvent.DOWN == event.action
			        && box.contains(event.x, event.y))
			{
				buttonDown = true;
				notifyStateChanged((Entity) parent);
				input.remove(event);
			} else if (InputSystem.TouchEvent.UP == event.action
			        && buttonDown)
			{
				buttonDown = false;
				notifyStateChanged((Entity) parent);
				input.remove(event);
			} else if (buttonDown && InputSystem.TouchEvent.MOVE == event.action) {
				input.remove(event);
			}
			event = input.next();
		}
		input.unlock();
	}

	protected void notifyStateChanged(Entity parent)
	{
		if (buttonDown)
		{
			parent.remove(up);
			parent.add(down);
		} else
		{
			parent.remove(down);
			parent.add(up);
		}
	}

}
