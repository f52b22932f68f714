/*
 * Button that applies the application's variable bold font from every constructor, so it takes
 * effect whether the view is created in code or inflated from a layout.
 */
package fr.brarator.opacamiens.views.button;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import fr.brarator.opacamiens.OpacAmiensApplication;

public class VariableBoldButton extends Button
{

    public VariableBoldButton(Context context)
    {
        super(context);
        // Skipped in the layout editor's preview, which keeps the default typeface rather than
        // querying the application.
        if(!isInEditMode())
        {
            setTypeFace();
        }
    }

    public VariableBoldButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if(!isInEditMode())
        {
        	setTypeFace();
        }
    }

    public VariableBoldButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if(!isInEditMode())
        {
        	setTypeFace();
        }
    }
    
    /**
     * Sets Typeface
     */
    private void setTypeFace()
    {
    	Typeface typeface = OpacAmiensApplication.getInstance().getVariableBoldFont();
    	// Runs after the superclass constructor, so it replaces any typeface set by XML attributes
    	// or styles.
    	this.setTypeface(typeface);
    }

}
