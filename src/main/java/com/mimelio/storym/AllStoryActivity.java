/*
 * Shows the usernames whose stories are up and, on a tap, loads that account's stories before
 * opening the story grid. onCreate starts UsersTask, which fetches the names off the main thread
 * and fills the list. A tap starts StoriesTask with the tapped name. That task fills
 * InstaAction.storyList and only then starts StorysActivity with the name in the extra "username",
 * so the next screen finds the list already loaded.
 */
package com.mimelio.storym;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts that have stories up. Tapping one loads its stories into
 * InstaAction.storyList and opens StorysActivity.
 */
public class AllStoryActivity extends AppCompatActivity {
    ListView listView;
    List<String> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_story);
        setTitle(Prefs.getPreference(this, "username"));
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes users, which onPostExecute made the adapter's own list, so
                // the tapped row and the name passed on always match.
                new StoriesTask().execute(users.get(position));
            }
        });
        new UsersTask().execute();
    }

    private class UsersTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            try {
                return InstaAction.getStoryUsers();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed fetch shows an empty list, with no message to the user.
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Replacing the field keeps users and the adapter's data the same list, which the
            // click listener relies on.
            users = result;
            listView.setAdapter(new ArrayAdapter<>(AllStoryActivity.this, android.R.layout.simple_list_item_1, users));
        }
    }

    private class StoriesTask extends AsyncTask<String, Void, String> {
        /**
         * Returns the username once its stories are loaded, or null when loading fails.
         */
        @Override
        protected String doInBackground(String... username) {
            try {
                InstaAction.getStories(username[0]);
                return username[0];
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String username) {
            // Null means getStories threw: nothing opens, and storyList keeps its earlier contents
            // because getStories assigns it only after parsing succeeds.
            if (username != null) {
                Intent stories = new Intent(AllStoryActivity.this, StorysActivity.class);
                stories.putExtra("username", username);
                startActivity(stories);
            }
        }
    }
}
