package bd.com.axon.amardoctor.service;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

/**
 * Reads text aloud in Bangla through the platform's TextToSpeech. The optional speaker button is
 * hidden when the engine fails to start or has no Bangla voice.
 */
public class ArticleToSpeech implements TextToSpeech.OnInitListener {

    private final TextToSpeech tts;
    private final Button speaker;

    public ArticleToSpeech(Context context) {
        this(context, null);
    }

    public ArticleToSpeech(Context context, Button speaker) {
        this.speaker = speaker;
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        boolean ready = status == TextToSpeech.SUCCESS
                && tts.setLanguage(new Locale("bn", "BD")) >= TextToSpeech.LANG_AVAILABLE;
        if (!ready && speaker != null) {
            speaker.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces whatever is being read with text.
     */
    public void speakTTS(String text) {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    public void stopTTS() {
        tts.stop();
    }
}
