/*
 * Lists FAQ questions from FAQNeeds in a ListView under the back-button layout from BaseActivity.
 * Tapping an item opens FAQContentActivity with the question text and an answer code, except the
 * fourth item, which opens EffectiveTreatActivity instead.
 */
package com.galbevex.triouser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.needed.FAQNeeds;
import com.galbevex.triouser.utils.MyLvAdapter;

public class FAQActivity extends BaseActivity {
    protected ListView lv_faq;
    FAQNeeds faqNeeds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrent_layout(R.layout.activity_faq);
        setCurrent_title(R.string.char_faq);
        lv_faq = (ListView)findViewById(R.id.lv_faq);
        faqNeeds = new FAQNeeds();
        lv_faq.setAdapter(new MyLvAdapter(FAQActivity.this,
                          R.layout.content_faq_item,
                          faqNeeds.getQuestion_list(FAQActivity.this),
                          R.id.tv_faq_item));
        lv_faq.setOnItemClickListener(new FAQLvClicked());
    }

    public class FAQLvClicked implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(FAQActivity.this, FAQContentActivity.class);
            // The question list is fetched again here, so a tapped position matches the shown row
            // only if FAQNeeds returns the same order on each call.
            intent.putExtra("current_question", faqNeeds.getQuestion_list(FAQActivity.this).get(position));
            Intent effective_intent = new Intent(FAQActivity.this,EffectiveTreatActivity.class);
            boolean is_effective_treatment = false;
            // Answer codes skip position 3: positions 0 to 2 send "0" to "2" and positions 4 to 7
            // send "3" to "6", so position 5 sends "4"; positions above 7 set no code.
            if (position == 0) {
                intent.putExtra("faq_content", "0");
            } else if (position == 1) {
                intent.putExtra("faq_content", "1");
            } else if (position == 2){
                intent.putExtra("faq_content", "2");
            } else if (position == 3) {
                is_effective_treatment = true;
            } else if (position == 4) {
                intent.putExtra("faq_content", "3");
            } else if (position == 5) {
                intent.putExtra("faq_content", "4");
            } else if (position == 6) {
                intent.putExtra("faq_content", "5");
            } else if (position == 7 ) {
                intent.putExtra("faq_content", "6");
            }
            // Both intents are built up front, but only one is started, chosen by the flag set
            // above.
            if (is_effective_treatment) {
                startActivity(effective_intent);
            } else {
                startActivity(intent);
            }

        }
    }
}
