/*
 * Draws the parent entity as a texture region, a solid color, or both, by scheduling drawables
 * with the render system on every update. Each drawable is created once from the entity's box
 * size. After that, only its position, scale and rotation are copied from the entity each frame,
 * so later changes to the box size do not resize it.
 */
package com.evmelor.tatala.component;

import android.graphics.RectF;

import com.evmelor.tatala.GameObject;
import com.evmelor.tatala.entity.Entity;
import com.evmelor.tatala.graphics.ColorDrawable;
import com.evmelor.tatala.graphics.RenderSystem;
import com.evmelor.tatala.graphics.TextureDrawable;
import com.evmelor.tatala.opengl.Texture;
import com.evmelor.tatala.opengl.TextureRegion;
import com.evmelor.tatala.opengl.TextureSystem;
import com.evmelor.tatala.util.Color;
import com.evmelor.tatala.util.Debug;

public class RenderComponent extends GameComponent
{
	/**
	 * Texture drawing needs both names; if either is null it is skipped entirely.
	 */
	protected String textureName;
	protected String textureRegionName;
	protected Color color;

	protected TextureDrawable textureDrawable;
	protected RenderSystem.Drawable colorDrawable;

	public RenderComponent(Color color)
	{
		this("unknown", color, null, null);
	}

	public RenderComponent(String id, Color color)
	{
		this(id, color, null, null);
	}

	public RenderComponent(String textureName, String textureRegionName)
	{
		this("unknown", null, textureName, textureRegionName);
	}

	public RenderComponent(String id, Color color, String textureName,
	        String textureRegionName)
	{
		super(id);
		this.color = color;
		this.textureName = textureName;
		this.textureRegionName = textureRegionName;
	}

	/**
	 * Copies into the Color given at construction instead of replacing the reference; a component
	 * built without one takes a copy. The color drawable is rebuilt on the next update, as it
	 * holds its own copy.
	 */
	public void setColor(Color color)
	{
		if (this.color == null)
		{
			this.color = new Color(color);
		} else
		{
			this.color.set(color);
		}
		colorDrawable = null;
	}

	@Override
	public void update(int timeDelta, GameObject parent)
	{
		super.update(timeDelta, parent);
		Entity entity = (Entity) parent;
		// A failed lookup is retried on every update and logs an error each time.
		if (textureDrawable == null && textureName != null
		        && textureRegionName != null)
		{
			Texture t = TextureSystem.getInstance().getTexture(textureName);
			TextureRegion tr = TextureSystem.getInstance().getRegion(
			        textureName, textureRegionName);
			if (t != null && tr != null)
			{
				textureDrawable = new TextureDrawable(entity.box.width(),
				        entity.box.height(), t, tr);
			} else
			{
				Debug.e("RenderComponent::update cannot find texture region, texture:"
				        + textureName + ",region:" + textureRegionName);
			}
		}
		// A texture drawable is scheduled only once its texture reports loaded, so nothing
		// textured is drawn before that.
		if (textureDrawable != null && textureDrawable.getTexture().load)
		{
			RectF box = entity.box;
			textureDrawable.x = box.left;
			textureDrawable.y = box.top;
			textureDrawable.scaleX = entity.scaleX;
			textureDrawable.scaleY = entity.scaleY;
			textureDrawable.rotation = entity.rotation;
			RenderSystem.getInstance().scheduleDrawable(textureDrawable);
		}
		// When both a texture and a color are set, the color drawable is scheduled after the
		// texture drawable each frame.
		if (colorDrawable == null && color != null)
		{
			colorDrawable = setupDrawable(entity);
		}
		if (colorDrawable != null)
		{
			colorDrawable.x = entity.box.left;
			colorDrawable.y = entity.box.top;
			colorDrawable.scaleX = entity.scaleX;
			colorDrawable.scaleY = entity.scaleY;
			colorDrawable.rotation = entity.rotation;
			RenderSystem.getInstance().scheduleDrawable(colorDrawable);
		}
	}

	/**
	 * Subclasses can override this to supply another drawable for the color case; it is called
	 * only while color is non-null.
	 */
	protected RenderSystem.Drawable setupDrawable(Entity parent)
	{
		RectF box = parent.box;
		return new ColorDrawable(box.width(), box.height(), color);
	}
}
