/*
 * Stand-in for Google's AdWords conversion tracking SDK
 * (com.google.ads.conversiontracking.AdWordsConversionReporter), which no registry serves. Not the
 * SDK: it sends nothing anywhere; it keeps each conversion report so a test can read it back.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {

    /** One conversion report as the app made it. */
    public static class Report {
        public final String conversionId;
        public final String label;
        public final String value;
        public final boolean repeatable;

        Report(String conversionId, String label, String value, boolean repeatable) {
            this.conversionId = conversionId;
            this.label = label;
            this.value = value;
            this.repeatable = repeatable;
        }
    }

    /** Every report made, oldest first. */
    public static final List<Report> sReports = new ArrayList<Report>();

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
        sReports.add(new Report(conversionId, label, value, repeatable));
    }
}
