/*
 * Shows one step of a treatment setup guide. newInstance stores a tag string in the arguments, and
 * onCreateView reads it back to fill the title, the picture and the body text, and to light one of
 * four step indicators. Each picture is decoded from a drawable and scaled to 600 by 500 before
 * display. The ib_left button opens FAQActivity through the EffectLeftBt listener.
 */
package com.galbevex.triouser.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.activity.FAQActivity;

public class EffectiveTreatFragment extends Fragment {

    /**
     * Four step indicator images; the chosen step gets the circle_terms1 drawable, and the others
     * keep whatever the layout gives them.
     */
    protected ImageView iv_content, iv_terms0, iv_terms1, iv_terms2, iv_terms3;
    protected TextView tv_content, tv_title;
    protected ImageButton ib_left;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_effectivetreat, container, false);
        iv_content = view.findViewById(R.id.iv_content);
        tv_content = view.findViewById(R.id.tv_content);
        tv_title = view.findViewById(R.id.tv_title);
        iv_terms0 = view.findViewById(R.id.iv_terms0);
        iv_terms1 = view.findViewById(R.id.iv_terms1);
        iv_terms2 = view.findViewById(R.id.iv_terms2);
        iv_terms3 = view.findViewById(R.id.iv_terms3);
        ib_left = view.findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new EffectLeftBt());

        // Decoded and scaled before the switch because both the frag1 case and the default case
        // show this image; createScaledBitmap stretches it to exactly 600x500 whatever its source
        // proportions, and filter true smooths the resize.
        Bitmap renewBit = BitmapFactory.decodeResource(this.getResources(), R.drawable.recharging);  // a bitmap
        Bitmap dstBit = Bitmap.createScaledBitmap(renewBit, 600, 500, true);  //resize
        // Reads the tag written by newInstance, so the fragment must be built through that
        // factory; a null tag skips the switch and leaves every view as the layout defines it.
        String current_frag = getArguments().getString("msg_tag");
        if (current_frag != null) {
            // Tags map to steps out of name order: frag0 shows effective1 with indicator 0, frag2
            // and frag3 show their own images with indicators 2 and 3, and frag1 shows the
            // recharging image with indicator 1. Any other tag, such as "frag9", falls to default,
            // which shows the same title, image and text as frag1 but lights indicator 0.
            switch (current_frag) {
                case "frag1":
                    tv_title.setText(R.string.connect_device);
                    iv_content.setImageBitmap(dstBit);
                    iv_terms1.setImageResource(R.drawable.circle_terms1);
                    tv_content.setText(R.string.effect_content0);
                    break;
                case "frag0":
                    tv_title.setText(R.string.place_eletrodes);
                    Bitmap bitmap0 = BitmapFactory.decodeResource(this.getResources(), R.drawable.effective1);  // a bitmap
                    Bitmap renewBit0 = Bitmap.createScaledBitmap(bitmap0, 600, 500, true);  //resize
                    iv_content.setImageBitmap(renewBit0);
                    iv_terms0.setImageResource(R.drawable.circle_terms1);
                    tv_content.setText(R.string.effect_content1);
                    break;
                case "frag2":
                    tv_title.setText(R.string.attach_eletrodes);
                    Bitmap bitmap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.effective2);  // a bitmap
                    Bitmap renewBit2 = Bitmap.createScaledBitmap(bitmap2, 600, 500, true);  //resize
                    iv_content.setImageBitmap(renewBit2);
                    iv_terms2.setImageResource(R.drawable.circle_terms1);
                    tv_content.setText(R.string.effect_content2);
                    break;
                case "frag3":
                    tv_title.setText(R.string.power_up);
                    Bitmap bitmap3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.effective3);  // a bitmap
                    Bitmap renewBit3 = Bitmap.createScaledBitmap(bitmap3, 600, 500, true);  //resize
                    iv_content.setImageBitmap(renewBit3);
                    iv_terms3.setImageResource(R.drawable.circle_terms1);
                    tv_content.setText(R.string.effect_content3);
                    break;
                default:
                    tv_title.setText(R.string.connect_device);
                    iv_terms0.setImageResource(R.drawable.circle_terms1);
                    iv_content.setImageBitmap(dstBit);
                    tv_content.setText(R.string.effect_content0);
                    break;
            }
        }
        return view;
    }

    /**
     * Stores the tag under "msg_tag", the key onCreateView reads; passing null gives a screen with
     * only the layout defaults.
     */
    public static EffectiveTreatFragment newInstance(String string) {
        Bundle b = new Bundle();
        b.putString("msg_tag", string);
        EffectiveTreatFragment fragment = new EffectiveTreatFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * A non-static inner class, so it can call the enclosing fragment's getContext and
     * startActivity; it launches FAQActivity with no extras.
     */
    public class EffectLeftBt implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent effect2faq = new Intent(getContext(), FAQActivity.class);
            startActivity(effect2faq);
        }
    }
}
