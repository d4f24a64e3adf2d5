/*
 * Base for components; update does nothing and the no-argument constructor uses the id "unknown".
 */
package com.evmelor.tatala.component;

import com.evmelor.tatala.GameObject;

abstract public class GameComponent extends GameObject
{

	public GameComponent()
	{
		this("unknown");
	}

	public GameComponent(String id)
	{
		super(id);
	}

	@Override
	public void update(int timeDelta, GameObject parent)
	{
	}
}
