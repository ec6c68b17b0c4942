package com.dorlevex.videos;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlevex.videos.notification.RegistrationIntentService;

/**
 * Launcher: starts the registration with the backend and opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, RegistrationIntentService.class));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
