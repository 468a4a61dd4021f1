/*
 * Shows four category switches (fashion, food, science, self-development) and keeps each one in
 * step with a stored flag in SharedPrefrences. In onCreate, each switch is first set from its
 * saved value, and then a click listener is attached to each. Every listener saves the new state
 * as soon as the switch is tapped. The listeners share one rule: a switch can be turned off only
 * while at least one of the other three is still on. The toolbar's back arrow leaves the screen by
 * calling onBackPressed.
 */
package com.valbetia.lifeblog.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.SharedPrefrences;

public class Setting extends AppCompatActivity {
    android.support.v7.widget.Toolbar toolbar;
    /**
     * Stays null until onCreate fetches the shared instance, so the listeners may only run after
     * that assignment.
     */
    SharedPrefrences preferences=null;
    Boolean Checked=false;
    SwitchCompat fashionbutton;
    SwitchCompat foodbutton;
    SwitchCompat sciencebutton;
    SwitchCompat selfdevelopmentbutton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle("Setting");
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        // The title and its colour are set before setSupportActionBar so the toolbar already shows
        // them once it becomes the action bar.
        setSupportActionBar(toolbar);


        // This must come before the four getters below, which read the saved category flags
        // through it.
        preferences=SharedPrefrences.getsharedprefInstance(this);
        // The ids switch1 to switch4 map, in order, to fashion, food, science and
        // self-development. All four must be found before any listener is attached, because each
        // listener reads the other three switches.
        fashionbutton= findViewById(R.id.switch1);
        foodbutton= findViewById(R.id.switch2);
        sciencebutton= findViewById(R.id.switch3);
        selfdevelopmentbutton= findViewById(R.id.switch4);

        //get the saved fashion setting
        if(preferences.getfashionsetting()) {
            // Sets the switch from the stored flag before any listener exists, so loading the
            // saved state triggers no save.
            fashionbutton.setChecked(true);
        }
        else {
            fashionbutton.setChecked(false);
        }
        //get the saved food setting
        if(preferences.getfoodsetting()) {
            foodbutton.setChecked(true);
        }
        else {
            foodbutton.setChecked(false);
        }

        //get the saved Science setting
        if(preferences.getsciencesetting()) {
            sciencebutton.setChecked(true);
        }
        else {
            sciencebutton.setChecked(false);
        }


        //get the saved selfdevelopment setting
        if (preferences.getselfdevelopmentsetting()) {
            selfdevelopmentbutton.setChecked(true);
        }
        else {
            selfdevelopmentbutton.setChecked(false);
        }



        // A SwitchCompat toggles before onClick runs, so isChecked() already gives the new state.
        // If it was turned on, true is saved. If it was turned off while any other switch is on,
        // false is saved. If it was turned off while it was the only one on, it is forced back on,
        // true is saved and a toast asks for a category. For example, with only fashion on,
        // tapping fashion off ends in the third branch and fashion stays on.
        fashionbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fashionbutton.isChecked()){
                    preferences.setFashionsetting(true); //save the fashion setting
                    fashionbutton.setChecked(true);
                }
                else if (foodbutton.isChecked() || sciencebutton.isChecked() || selfdevelopmentbutton.isChecked()) {
                    preferences.setFashionsetting(false); //save the fashion setting
                    fashionbutton.setChecked(false);}
                else {
                    preferences.setFashionsetting(true); //save the fashion setting
                    fashionbutton.setChecked(true);
                    // This path undoes the user's tap, and the toast explains why the switch did
                    // not turn off.
                    Toast.makeText(Setting.this, R.string.select_category, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Follows the same three-way rule as the fashion listener, checking fashion, science and
        // self-development as the others.
        foodbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (foodbutton.isChecked()){
                    preferences.setFoodsetting(true); //save the food setting
                    foodbutton.setChecked(true);
                }
               else if (fashionbutton.isChecked() || sciencebutton.isChecked() || selfdevelopmentbutton.isChecked()) {
                    preferences.setFoodsetting(false); //save the food setting
                    foodbutton.setChecked(false);
                }
                else {
                    preferences.setFoodsetting(true); //save the food setting
                    foodbutton.setChecked(true);
                    Toast.makeText(Setting.this, R.string.select_category, Toast.LENGTH_SHORT).show();}
            }
        });

        // Follows the same rule, checking food, fashion and self-development as the others.
        sciencebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sciencebutton.isChecked()){
                    preferences.setSciencesetting(true); //save the science setting
                    sciencebutton.setChecked(true);
                }
                else if (foodbutton.isChecked() || fashionbutton.isChecked() || selfdevelopmentbutton.isChecked()) {
                    preferences.setSciencesetting(false); //save the science setting
                    sciencebutton.setChecked(false);
                }
                else {
                    preferences.setSciencesetting(true); //save the science setting
                    sciencebutton.setChecked(true);
                    Toast.makeText(Setting.this, R.string.select_category, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Follows the same rule, checking fashion, food and science as the others.
        selfdevelopmentbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selfdevelopmentbutton.isChecked()){
                    preferences.setSelfdevelopmentsetting(true); //save the selfdevelopment setting
                    selfdevelopmentbutton.setChecked(true);
                }
                else if (fashionbutton.isChecked() || foodbutton.isChecked() || sciencebutton.isChecked()) {
                    preferences.setSelfdevelopmentsetting(false);
                    selfdevelopmentbutton.setChecked(false);
                }
                else {
                    preferences.setSelfdevelopmentsetting(true); //save the selfdevelopment setting
                    selfdevelopmentbutton.setChecked(true);
                    Toast.makeText(Setting.this, R.string.select_category, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Nothing needs saving on exit, because every switch has already written its flag when it
        // was clicked.
        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
