/*
 * Latches the button: the first press shows the down component and its release keeps it shown.
 * Only the next release brings back the up component.
 */
package com.evmelor.tatala.component;

import com.evmelor.tatala.entity.Entity;

public class ToggleButton extends ButtonComponent
{
	private boolean enabled = false;

	public ToggleButton(String id, float left, float top, float right,
	        float bottom)
	{
		super(id, left, top, right, bottom);
	}

	@Override
	protected void notifyStateChanged(Entity parent)
	{
		if (!enabled)
		{
			// turning on
			if (buttonDown)
			{
				parent.remove(up);
				parent.add(down);
			} else
			{
				enabled = true;
			}
		} else
		{
			// turning off
			if (!buttonDown)
			{
				parent.remove(down);
				parent.add(up);
				enabled = false;
			}
		}
	}
}
