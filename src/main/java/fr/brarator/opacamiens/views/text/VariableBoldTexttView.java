/*
 * Text view that applies the application's variable bold font from each of its three constructors,
 * for views created in code as well as those inflated from layouts.
 */
package fr.brarator.opacamiens.views.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.brarator.opacamiens.OpacAmiensApplication;

public class VariableBoldTexttView extends TextView
{

    public VariableBoldTexttView(Context context)
    {
        super(context);
        // The layout editor's preview skips the font lookup and draws with the default typeface.
        if(!isInEditMode())
        {
            setTypeFace();
        }
    }

    public VariableBoldTexttView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if(!isInEditMode())
        {
        	setTypeFace();
        }
    }

    public VariableBoldTexttView(Context context, AttributeSet attrs, int defStyle)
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
    	// Runs once the superclass has applied attributes and styles, so this font takes
    	// precedence over any typeface they set.
    	this.setTypeface(typeface);
    }

}
