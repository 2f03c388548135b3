/*
 * Keeps a ranked list of at most five name and score pairs in a private preferences file under the
 * keys count, name0…name4 and score0…score4. newScore reads the list back through
 * load_localscores, inserts the new entry in order and rewrites it. The optional name field from
 * AddName_Editview is read and removed by newScore, so a caller adds the field at game over and
 * calls newScore when leaving that screen. postToFacebook builds a plain-text share intent
 * restricted to one package and shows a toast when nothing can receive it.
 */
package com.neurondigital.nudge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The best five scores, kept on the device with the names players type into a name field, and
 * sharing a score to the Facebook app.
 */
public class HighScoreManager {
    /**
     * Caps both the count written and the entries written, so a sixth entry that falls below all
     * five is not saved.
     */
    final int MAX_SCORES=5;

    Activity activity;
    RelativeLayout layout;
    EditText name_field;
    SharedPreferences preferences;

    public static class Highscore {
        public String hiscorename;
        public int highscore;

        public Highscore(String hiscorename, int highscore) {
            this.hiscorename=hiscorename;
            this.highscore=highscore;
        }
    }

    public HighScoreManager(Activity activity, Bundle savedInstanceState, RelativeLayout layout) {
        this.activity=activity;
        this.layout=layout;
        preferences=activity.getSharedPreferences("highscores", Context.MODE_PRIVATE);
    }

    /** Adds a one-line name field, width pixels wide, centred across, its top at y. */
    public void AddName_Editview(int width, String default_name, int y) {
        // The field holds no text until the player types; the default name is only a hint, so
        // newScore falls back to default_name when it is left empty.
        name_field=new EditText(activity);
        name_field.setSingleLine(true);
        name_field.setHint(default_name);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=y;
        layout.addView(name_field, params);
    }

    /** Saves score under the typed name, or default_name where none is typed, and removes the field. */
    public void newScore(int score, String default_name) {
        String name=default_name;
        // With no field added, the score is saved under default_name; the field is removed here,
        // so each prompt needs a new AddName_Editview before its newScore.
        if (name_field!=null) {
            String typed=name_field.getText().toString().trim();
            if (typed.length()>0) name=typed;
            layout.removeView(name_field);
            name_field=null;
        }

        // Copied into an ArrayList because the array from load_localscores has a fixed length and
        // the new entry must be inserted.
        ArrayList<Highscore> list=new ArrayList<Highscore>();
        for (Highscore h : load_localscores()) list.add(h);
        int i=0;
        while (i<list.size()&&list.get(i).highscore>=score) i++;
        list.add(i, new Highscore(name, score));

        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt("count", Math.min(list.size(), MAX_SCORES));
        for (i=0; i<list.size()&&i<MAX_SCORES; i++) {
            editor.putString("name"+i, list.get(i).hiscorename);
            editor.putInt("score"+i, list.get(i).highscore);
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load_localscores call right after already sees the new list.
        editor.apply();
    }

    /** The saved scores, best first. */
    public Highscore[] load_localscores() {
        // With nothing saved, count defaults to 0 and an empty array comes back.
        Highscore[] list=new Highscore[preferences.getInt("count", 0)];
        for (int i=0; i<list.length; i++) {
            list[i]=new Highscore(preferences.getString("name"+i, ""), preferences.getInt("score"+i, 0));
        }
        return list;
    }

    public void postToFacebook(String title, String link, String description, String picture_url, String error_no_app) {
        Intent share=new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.setPackage("com.facebook.katana");
        // The four parts are joined with newlines and trimmed at both ends, so an empty title or
        // picture URL leaves no blank line at that end.
        share.putExtra(Intent.EXTRA_TEXT, (title+"\n"+description+"\n"+link+"\n"+picture_url).trim());
        try {
            // Because the intent names one package, startActivity throws ActivityNotFoundException
            // when that app is absent, and the catch turns this into the error_no_app toast.
            activity.startActivity(share);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, error_no_app, Toast.LENGTH_LONG).show();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
