/*
 * Lets the parent entity be dragged by touch, moving its box with the finger and swapping between
 * the normal and dragged render components. It walks the shared input queue under its lock and
 * removes each event it acts on.
 */
package com.evmelor.tatala.component;

import com.evmelor.tatala.GameObject;
import com.evmelor.tatala.InputSystem;
import com.evmelor.tatala.entity.Entity;

public class DraggableComponent extends GameComponent
{
	private float downX;
	private float downY;
	/**
	 * Box corner at the press; each later event places the box at this corner plus the finger's
	 * total travel. For example, pressed at (100,100) with the corner at (80,90), a touch at
	 * (130,95) moves it to (110,85).
	 */
	private float downParentX;
	private float downParentY;
	private RenderComponent normal;
	private RenderComponent dragged;
	private boolean dragging = false;

	public DraggableComponent(String id)
	{
		super(id);
	}

	public void setPresentation(RenderComponent normal, RenderComponent dragged)
	{
		this.normal = normal;
		this.dragged = dragged;
	}

	@Override
	public void update(int timeDelta, GameObject parent)
	{
		super.update(timeDelta, parent);
		InputSystem input = InputSystem.getInstance();
		Entity entity = (Entity) parent;
		input.lock();
		InputSystem.TouchEvent event = input.next();
		while (event != null)
		{
			if (InputSystem.TouchEvent.DOWN == event.action
			        && entity.box.contains(event.x, event.y))
			{
				dragging = true;
				downX = event.x;
				downY = event.y;
				downParentX = entity.box.left;
				downParentY = entity.box.top;
				notifyStateChanged(entity);
				input.remove(event);
			} else if (dragging) {
				float newX = downParentX + event.x - downX;
				float newY = downParentY + event.y - downY;
				entity.box.offsetTo(newX, newY);
				input.remove(event);
				// Only UP ends a drag, and only after the box has moved to the release point.
				if (InputSystem.TouchEvent.UP == event.action) {
					dragging = false;
					notifyStateChanged(entity);
				}
			}
			event = input.next();
		}
		input.unlock();
	}

	protected void notifyStateChanged(Entity parent)
	{
		if (dragging)
		{
			parent.remove(normal);
			parent.add(dragged);
		} else
		{
			parent.remove(dragged);
			parent.add(normal);
		}
	}
}
