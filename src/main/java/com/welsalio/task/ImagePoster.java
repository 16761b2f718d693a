/*
 * Posts text, optionally with an image, to Twitter in the background and yields null on success or
 * a localized error message. With an image, the bitmap is PNG-encoded and saved as snapshot.png in
 * AppPreferences.imageDir. It is then uploaded through a twitter4j ImageUpload built from the
 * stored OAuth token and secret, and the file is deleted afterwards. Without an image, a plain
 * status update goes through the client from TwitterClientFactory.
 */
package com.welsalio.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.welsalio.R;
import com.welsalio.util.AppPreferences;
import com.welsalio.util.BitmapUtils;
import com.welsalio.util.TwitterClientFactory;

import java.io.File;

import twitter4j.TwitterException;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

public class ImagePoster extends AsyncTask<Object, Integer, Object> {
    private String text;
    private Bitmap image;

    private Context context;

    public ImagePoster(Context context, String text, Bitmap image) {
        super();

        this.context = context;
        this.text = text;
        this.image = image;
    }

    /**
     * Returns null on success. A TwitterException maps to the OAuth-failure message, and any other
     * exception maps to the general failure message.
     */
    private String post() {
        String errorMessage = null;

        try {
            if (this.image != null) {
                ImageUpload client;

                BitmapUtils.saveFile(BitmapUtils.toBytes(this.image, Bitmap.CompressFormat.PNG),
                        AppPreferences.imageDir, "snapshot.png");
                File photo = new File(AppPreferences.imageDir, "snapshot.png");
                String text = this.text;
                String token = AppPreferences.getTwitterOauthToken(this.context);
                String secret = AppPreferences.getTwitterOauthTokenSecret(this.context);
                if (token.equals("") || secret.equals("")) {
                    client = null;
                } else {
                    ConfigurationBuilder cb = new ConfigurationBuilder();
                    cb.setOAuthConsumerKey("YOUR_CONSUMER_KEY");
                    cb.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET");
                    cb.setOAuthAccessToken(token);
                    cb.setOAuthAccessTokenSecret(secret);
                    cb.setMediaProvider("TWITTER");

                    ImageUploadFactory factory = new ImageUploadFactory(cb.build());
                    client = factory.getInstance();
                }

                // Image captions are capped at 110 characters. For example, a 150-character text
                // keeps its first 110 characters, while a text of 110 or fewer is sent as is.
                if (text.length() > 110) {
                    text = text.substring(0, 110);
                }

                client.upload(photo, text);

                photo.delete();

            } else {
                String text = this.text;

                // Text-only posts allow 120 characters, ten more than image captions.
                if (text.length() > 120) {
                    text = text.substring(0, 120);
                }

                TwitterClientFactory.createClient(this.context).updateStatus(text);
            }
        } catch (TwitterException e) {
            e.printStackTrace();
            errorMessage = this.context.getString(R.string.twitter_post_failed_oauth);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = this.context.getString(R.string.twitter_post_failed);
        }

        return errorMessage;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The message, or null, becomes the task result handed to onPostExecute.
        return this.post();
    }
}
