/*
 * Reads res/raw/countries.txt line by line into countries and, in the same order, into the row
 * texts the list shows. Because both lists grow together, a tapped position indexes the matching
 * CountryModel, whose name and dialling code are returned as the result.
 */
package com.orange.lock.choosecountry;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.orange.lock.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a country for its dialling code. Started for a result; returns the extras "countryName"
 * and "countryNumber" (such as "+44"). The list is res/raw/countries.txt.
 */
public class CountryActivity extends ListActivity {

    /**
     * Kept in the same order as the rows shown, so a list position indexes the country directly.
     */
    private final List<CountryModel> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_country);
        List<String> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.countries), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 3 lets the name keep any commas it contains: "GB,+44,United
                // Kingdom" gives code "GB", dial code "+44" and name "United Kingdom".
                String[] parts = line.split(",", 3);
                // Lines starting with # and lines with fewer than three fields are skipped.
                if (line.startsWith("#") || parts.length < 3) {
                    continue;
                }
                countries.add(new CountryModel(parts[2], parts[0], parts[1]));
                rows.add(parts[2] + "  " + parts[1]);
            }
        } catch (IOException e) {
            // After a read error the list still shows the countries read before the failure.
            e.printStackTrace();
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        CountryModel country = countries.get(position);
        Intent data = new Intent();
        data.putExtra("countryName", country.name);
        data.putExtra("countryNumber", country.dialcode);
        setResult(RESULT_OK, data);
        finish();
    }
}
