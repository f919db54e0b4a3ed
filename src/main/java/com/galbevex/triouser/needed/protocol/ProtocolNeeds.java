/*
 * Builds a fixed, in-code catalogue of treatment protocol records for the pad device type, with no
 * input and no external lookup. The single entry point, DefaultProtocol.get, creates
 * TreatmentProtocol objects one at a time. It sets three key fields on each and attaches a
 * hand-written JSON document that repeats those keys and adds a header and a list of steps.
 * Records come in pairs under one protocol id, body 1 first and body 2 second, and the pairs run
 * in ascending id order from 2001-1001 to 2999-1000. Nothing is cached or shared between calls:
 * each call builds a new list and new objects.
 */
package com.galbevex.triouser.needed.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a namespace around the nested DefaultProtocol holder; it declares no fields,
 * constructors or methods of its own here.
 */
public class ProtocolNeeds {

    /**
     * Static nested holder, so callers reach the data as ProtocolNeeds.DefaultProtocol.get()
     * without creating an instance of either class; it keeps no state between calls.
     */
    public static class DefaultProtocol{
        /**
         * Returns a new mutable ArrayList of forty records each time it runs, so a caller may
         * sort, filter or edit the result without changing what a later call returns. Because
         * protocol_id repeats across the two body variants, a search by protocol_id alone matches
         * two records; pairing it with body_id narrows the match to one. List order is insertion
         * order: lower protocol ids first, and body 1 before body 2 within each id.
         */
        public static List<TreatmentProtocol> get(){
            // Declared as ArrayList but returned through the List interface; it starts at the
            // default capacity and grows as the forty adds arrive, which only costs a few internal
            // array copies on each call.
            ArrayList<TreatmentProtocol> lists = new ArrayList<>();
            // One reference is reused for every record. Each block must begin by assigning a new
            // TreatmentProtocol before calling the setters. Without that step the setters would
            // overwrite the object already added to the list, leaving one instance in several
            // slots that all show the last values written.
            TreatmentProtocol treatmentProtocol;

            // Record 1 of 40: protocol 2001-1001 for body 1. The three setters fill key fields
            // kept outside the JSON, and their values must match protocol_id, body_id and
            // device_type inside the string, since nothing in this method checks that the two
            // copies agree.
            treatmentProtocol = new TreatmentProtocol();
            // Protocol ids are text of the form four digits, hyphen, four digits; the part after
            // the hyphen does not by itself fix the steps, as the several ids ending in 1012 below
            // carry different step lists.
            treatmentProtocol.setProtocol_id("2001-1001");
            // body_id is the text "1" here; inside the JSON, placement_id always carries the same
            // value as body_id in every record, 1 with body 1 and 2 with body 2, but it has no
            // setter of its own.
            treatmentProtocol.setBody_id("1");
            // device_type is "pad" in all forty records, both through this setter and in the JSON
            // body, so a filter on any other device type returns an empty list.
            treatmentProtocol.setDevice_type("pad");
            // Every value in these documents is a JSON string, numbers included (intensity is
            // "30", not 30), while preparation is a JSON null, so a reader has to convert text to
            // numbers itself. The two steps run by sub_id 0 then 1: a P step of duration 30 at
            // intensity 30 and frequency 0.5 with no resonance, then a B step of duration 60 at
            // intensity 40 and frequency 0.3 with resonance 0.1 up to 250.
            String p2001_10011 = "{\"protocol_id\":\"2001-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            // The JSON text is handed over as it stands; this method has no step of its own that
            // parses or checks it, so a broken literal only shows up where the string is later
            // read.
            treatmentProtocol.setProtocol(p2001_10011);
            // Adding before the next reassignment works because the list keeps the object, not the
            // variable. What matters is that each block adds exactly once, or a record goes
            // missing or appears twice.
            lists.add(treatmentProtocol);

            // Body 2 twin of the previous record. Apart from body_id and placement_id, both "2"
            // here, its JSON matches the body 1 string character for character, so a change to the
            // 2001-1001 steps has to be made in both literals.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2001-1001");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            // The header fields before protocols are the same in each record other than the two
            // 2999-1000 ones: version "1.0", warning "warning", collect_feedback_period "5", and a
            // two-entry feedback_list of freq 10 at voltage 1 then freq 50 at voltage 4.
            String p2001_10012 = "{\"protocol_id\":\"2001-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2001_10012);
            lists.add(treatmentProtocol);

            // Protocol 2001-1011, body 1. Its parameters_list holds a single step, sub_id 0, so a
            // reader of these records cannot count on a second entry being present.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2001-1011");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            // The one step uses B polarity at intensity 30, frequency 0.3 for both start and end,
            // and resonance 0.1 with resonance_max 250; duty_cycle "50" and form "s" match every
            // other step in the list.
            String p2001_10111 = "{\"protocol_id\":\"2001-1011\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\" 80\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2001_10111);
            lists.add(treatmentProtocol);

            // Body 2 copy of 2001-1011; the only difference from the body 1 string is body_id and
            // placement_id set to "2".
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2001-1011");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2001_10112 = "{\"protocol_id\":\"2001-1011\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\" 80\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2001_10112);
            lists.add(treatmentProtocol);

            // Protocol 2001-1012, body 1: again one step, shaped like 2001-1011 but with intensity
            // "40" instead of "30" and a shorter duration.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2001-1012");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            // In each step of each record, start_frequency equals end_frequency and modulation and
            // modulation_num_1 are "0", so the data here never exercises a step whose start and
            // end frequencies differ.
            String p2001_10121 = "{\"protocol_id\":\"2001-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\" 40\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2001_10121);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2001-1012, differing only in body_id and placement_id.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2001-1012");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2001_10122 = "{\"protocol_id\":\"2001-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\" 40\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2001_10122);
            lists.add(treatmentProtocol);

            // Protocol 2002-1001 opens the most repeated step pair in this list: a P step of
            // duration 30, intensity 40 at 0.3 with resonance 0.1, then a B step of duration 90,
            // intensity 30 at 0.5 with no resonance. The same two steps recur unchanged under
            // 2003-1001, 2006-1001, 2006-1012, 2010-1001 and 2011-1001, six ids in all, each
            // written as its own literal, so editing that pair means editing twelve strings.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2002-1001");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            // Compared with 2001-1001 the frequency order is reversed: there the 0.5 step comes
            // first, here the 0.3 step does, and the second step lasts 90 rather than 60.
            String p2002_10011 = "{\"protocol_id\":\"2002-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2002_10011);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2002-1001; only body_id and placement_id change to "2".
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2002-1001");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2002_10012 = "{\"protocol_id\":\"2002-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2002_10012);
            lists.add(treatmentProtocol);

            // The 2002-1003 pair is the only one whose steps set modulation_num_2 to a non-zero
            // value, "10" on sub_id 0; each other step in the list carries "0" there. Its first
            // step is also one of the few using polarity N, here with intensity 20.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2002-1003");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            // Step 0 pairs frequency 0.5 with resonance 0.1 and resonance_max 250, while step 1
            // has resonance 0 and resonance_max 0. Across each step in this list, resonance "0"
            // always comes with resonance_max "0", and resonance "0.1" with a non-zero maximum of
            // 250 or 150.
            String p2002_10031 = "{\"protocol_id\":\"2002-1003\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\" 40\",\"polarity\":\"N\",\"intensity\":\"20\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"10\"},{\"sub_id\":\"1\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2002_10031);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2002-1003, keeping the same modulation_num_2 of "10" on its first
            // step.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2002-1003");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2002_10032 = "{\"protocol_id\":\"2002-1003\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\" 40\",\"polarity\":\"N\",\"intensity\":\"20\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"10\"},{\"sub_id\":\"1\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2002_10032);
            lists.add(treatmentProtocol);

            // Protocol 2002-1012: two B steps, 60 at intensity 25 and frequency 0.5, then 30 at
            // intensity 40 and frequency 0.3. Both steps keep resonance 0.1, and the second is one
            // of only two steps whose resonance_max is 150 rather than 250; the other belongs to
            // 2011-1004.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2002-1012");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2002_10121 = "{\"protocol_id\":\"2002-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"25\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"30\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"150\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2002_10121);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2002-1012, with the same 250 and 150 resonance maxima on its two
            // steps.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2002-1012");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2002_10122 = "{\"protocol_id\":\"2002-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"25\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"30\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"150\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2002_10122);
            lists.add(treatmentProtocol);

            // Protocol 2003-1001 reuses the 2002-1001 step pair without change; only the
            // protocol_id, set both by the setter and inside the JSON, differs.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2003-1001");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2003_10011 = "{\"protocol_id\":\"2003-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2003_10011);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2003-1001.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2003-1001");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2003_10012 = "{\"protocol_id\":\"2003-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2003_10012);
            lists.add(treatmentProtocol);

            // Protocol 2003-1008: a B step of 60 at intensity 40 with resonance 0.1, then an N
            // step of 30 at intensity 20 with no resonance, both at frequency 0.3. The same pair
            // appears again under 2010-1008.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2003-1008");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2003_10081 = "{\"protocol_id\":\"2003-1008\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"30\",\"polarity\":\"N\",\"intensity\":\"20\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2003_10081);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2003-1008.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2003-1008");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2003_10082 = "{\"protocol_id\":\"2003-1008\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"30\",\"polarity\":\"N\",\"intensity\":\"20\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2003_10082);
            lists.add(treatmentProtocol);

            // Protocol 2003-1012 opens like 2002-1012, with a B step of 60 at intensity 25 and
            // frequency 0.5, but its second step lasts 20 with resonance 0, where 2002-1012 has 30
            // with resonance 0.1 up to 150.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2003-1012");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2003_10121 = "{\"protocol_id\":\"2003-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"25\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"20\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2003_10121);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2003-1012.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2003-1012");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2003_10122 = "{\"protocol_id\":\"2003-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"25\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"20\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2003_10122);
            lists.add(treatmentProtocol);

            // Protocol 2006-1001 carries the 2002-1001 step pair again: P for 30 at intensity 40
            // and 0.3, then B for 90 at intensity 30 and 0.5.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2006-1001");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2006_10011 = "{\"protocol_id\":\"2006-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2006_10011);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2006-1001.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2006-1001");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2006_10012 = "{\"protocol_id\":\"2006-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2006_10012);
            lists.add(treatmentProtocol);

            // Protocol 2006-1004 has one step: B, duration 30, intensity 40, frequency 0.3,
            // resonance 0.1 up to 250. It shares the 1004 suffix with 2011-1004, yet that id
            // carries two different steps, so records cannot be derived from the suffix.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2006-1004");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2006_10041 = "{\"protocol_id\":\"2006-1004\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2006_10041);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2006-1004, still a single-step parameters_list.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2006-1004");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2006_10042 = "{\"protocol_id\":\"2006-1004\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2006_10042);
            lists.add(treatmentProtocol);

            // Although its id ends in 1012, 2006-1012 holds the 2002-1001 step pair, not the steps
            // of 2002-1012 or 2007-1012; comparing each literal is the only way to tell which
            // records share steps.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2006-1012");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2006_10121 = "{\"protocol_id\":\"2006-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2006_10121);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2006-1012.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2006-1012");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2006_10122 = "{\"protocol_id\":\"2006-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2006_10122);
            lists.add(treatmentProtocol);

            // Protocol 2007-1012: B for 20 at intensity 30 and 0.5 with resonance 0.1 up to 250,
            // then B for 90 at intensity 40 and 0.3 with no resonance. The 2008-1012 and 2011-1012
            // records repeat this pair exactly.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2007-1012");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2007_10121 = "{\"protocol_id\":\"2007-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"20\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2007_10121);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2007-1012.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2007-1012");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2007_10122 = "{\"protocol_id\":\"2007-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"20\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2007_10122);
            lists.add(treatmentProtocol);

            // Protocol 2008-1012 copies the 2007-1012 steps; only the protocol_id differs, in the
            // setter and in the JSON alike.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2008-1012");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2008_10121 = "{\"protocol_id\":\"2008-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"20\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2008_10121);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2008-1012.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2008-1012");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2008_10122 = "{\"protocol_id\":\"2008-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"20\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2008_10122);
            lists.add(treatmentProtocol);

            // Protocol 2010-1001 is another copy of the 2002-1001 step pair, the fifth of six ids
            // sharing it.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2010-1001");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2010_10011 = "{\"protocol_id\":\"2010-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2010_10011);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2010-1001.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2010-1001");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2010_10012 = "{\"protocol_id\":\"2010-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2010_10012);
            lists.add(treatmentProtocol);

            // Protocol 2010-1008 repeats the 2003-1008 steps: B for 60 at intensity 40, then N for
            // 30 at intensity 20, both at 0.3.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2010-1008");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2010_10081 = "{\"protocol_id\":\"2010-1008\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"30\",\"polarity\":\"N\",\"intensity\":\"20\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2010_10081);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2010-1008.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2010-1008");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2010_10082 = "{\"protocol_id\":\"2010-1008\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"30\",\"polarity\":\"N\",\"intensity\":\"20\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2010_10082);
            lists.add(treatmentProtocol);

            // Protocol 2011-1001 is the last of the six ids carrying the 2002-1001 step pair.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2011-1001");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2011_10011 = "{\"protocol_id\":\"2011-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2011_10011);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2011-1001.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2011-1001");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2011_10012 = "{\"protocol_id\":\"2011-1001\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"30\",\"polarity\":\"P\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2011_10012);
            lists.add(treatmentProtocol);

            // Protocol 2011-1004 puts resonance on the second step instead of the first: step 0
            // (B, 60, intensity 20, frequency 0.5) has resonance 0 and resonance_max 0, and step 1
            // (B, 30, intensity 30, frequency 0.3) has resonance 0.1 with resonance_max 150.
            // 2001-1001 is the only other id whose first step has zero resonance.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2011-1004");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2011_10041 = "{\"protocol_id\":\"2011-1004\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"20\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"30\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"150\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2011_10041);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2011-1004.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2011-1004");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2011_10042 = "{\"protocol_id\":\"2011-1004\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"60\",\"polarity\":\"B\",\"intensity\":\"20\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"30\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"150\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2011_10042);
            lists.add(treatmentProtocol);

            // Protocol 2011-1012 is the third id using the 2007-1012 step pair: B for 20 at 0.5,
            // then B for 90 at 0.3.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2011-1012");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            String p2011_10121 = "{\"protocol_id\":\"2011-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"20\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2011_10121);
            lists.add(treatmentProtocol);

            // Body 2 twin of 2011-1012.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2011-1012");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2011_10122 = "{\"protocol_id\":\"2011-1012\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"5\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"50\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"20\",\"polarity\":\"B\",\"intensity\":\"30\",\"start_frequency\":\"0.5\",\"end_frequency\":\"0.5\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"},{\"sub_id\":\"1\",\"duration\":\"90\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"0\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2011_10122);
            lists.add(treatmentProtocol);

            // Protocol 2999-1000 departs from the header the other ids share:
            // collect_feedback_period is "2" rather than "5", and its body 1 and body 2 strings
            // are not twins. Here body 1 has a one-entry feedback_list at freq 50000 with voltage
            // 2 and a single B step of duration 2 at intensity 40 and frequency 0.3.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2999-1000");
            treatmentProtocol.setBody_id("1");
            treatmentProtocol.setDevice_type("pad");
            // The single step keeps resonance 0.1 with resonance_max 250, as the other single-step
            // records do; only the header values and the duration set this record apart.
            String p2999_10001 = "{\"protocol_id\":\"2999-1000\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"1\",\"placement_id\":\"1\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"2\",\"feedback_list\":[{\"freq\":\"50000\",\"voltage\":\"2\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"2\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2999_10001);
            lists.add(treatmentProtocol);

            // Body 2 of 2999-1000 keeps collect_feedback_period "2" but uses two feedback entries,
            // freq 10 at voltage 1 and freq 500 at voltage 4, where the shared header has 50 as
            // its second freq. Its single step lasts 10 instead of 2, so a change to either
            // 2999-1000 record needs a separate check of both strings.
            treatmentProtocol = new TreatmentProtocol();
            treatmentProtocol.setProtocol_id("2999-1000");
            treatmentProtocol.setBody_id("2");
            treatmentProtocol.setDevice_type("pad");
            String p2999_10002 = "{\"protocol_id\":\"2999-1000\",\"body\":{\"provider_id\":\"0x0\",\"device_type\":\"pad\",\"body_id\":\"2\",\"placement_id\":\"2\",\"preparation\":null,\"version\":\"1.0\",\"warning\":\"warning\",\"collect_feedback_period\":\"2\",\"feedback_list\":[{\"freq\":\"10\",\"voltage\":\"1\"},{\"freq\":\"500\",\"voltage\":\"4\"}],\"protocols\":{\"parameters_list\":[{\"sub_id\":\"0\",\"duration\":\"10\",\"polarity\":\"B\",\"intensity\":\"40\",\"start_frequency\":\"0.3\",\"end_frequency\":\"0.3\",\"modulation\":\"0\",\"resonance\":\"0.1\",\"duty_cycle\":\"50\",\"form\":\"s\",\"resonance_max\":\"250\",\"modulation_num_1\":\"0\",\"modulation_num_2\":\"0\"}]}}}";
            treatmentProtocol.setProtocol(p2999_10002);
            lists.add(treatmentProtocol);

            // Returns the list just built; it always holds forty records, two for each of twenty
            // protocol ids, in the order they were added above.
            return lists;
        }
    }
}
