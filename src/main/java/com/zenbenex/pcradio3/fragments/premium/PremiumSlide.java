/*
 * Renders one premium feature page. bulidBundle packs four resource ids into an argument bundle,
 * and onViewCreated reads them back to fill an image, a title, a description and the background.
 * The keys written and read must match character for character, including the spelling of the
 * description key.
 */
package com.zenbenex.pcradio3.fragments.premium;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbenex.pcradio3.R;

public class PremiumSlide extends Fragment {
	
	public static Bundle bulidBundle(int title, int description, int icon, int bgColor){
		Bundle args = new Bundle();
		args.putInt("title_res_id", title);
		args.putInt("descriprion_res_id", description);
		args.putInt("icon_res_id", icon);
		args.putInt("bg_color_res_id", bgColor);
		
		return args;		
	}
	
	/**
	 * This is an instance method, so a caller needs an existing slide to use it;
	 * Fragment.instantiate creates the fragment by class name and attaches args as its arguments.
	 */
	public PremiumSlide create(Context context, Bundle args){
		return (PremiumSlide) PremiumSlide.instantiate(context, PremiumSlide.class.getName(), args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(2130903083, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ImageView slideImage = (ImageView)view.findViewById(R.id.premiumSlideImage);
		TextView slideName = (TextView)view.findViewById(R.id.premiumSlideName);
		TextView slideDescription = (TextView)view.findViewById(R.id.premiumSlideDescription);
		
		Bundle args = getArguments();
		// With no arguments at all, every view keeps its inflated content.
		if(args != null){
			// Each id defaults to 0, and a 0 id leaves that view as inflated, so a bundle without
			// the icon key still shows its title and description.
			int icon = args.getInt("icon_res_id", 0);
			int title = args.getInt("title_res_id", 0);
			int descriprion = args.getInt("descriprion_res_id", 0);
			int bgColor = args.getInt("bg_color_res_id", 0);
			
			if(icon != 0)
				slideImage.setImageDrawable(getResources().getDrawable(icon));
			if(title != 0)
				slideName.setText(title);
			if(descriprion != 0)
				slideDescription.setText(descriprion);
			// bgColor is a color resource id resolved through getColor, not a color value.
			if(bgColor != 0)
				view.setBackgroundColor(getResources().getColor(bgColor));
		}
		
	}

}
