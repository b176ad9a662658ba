package fr.ralrevex.android.fwk.utilitaires;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("ALL")
public class Speaker implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private boolean ready = false;
	/**
	 * This is only a flag for callers, and speak never reads it. The completion of any utterance
	 * resets it to false.
	 */
	private boolean allowed = false;
	private Context _myContext;

	public TextToSpeech tts;

	public Speaker( Context pContext ) {
		// Initialize text-to-speech. This is an asynchronous operation.
		// The OnInitListener (second argument) is called after initialization completes.
		_myContext = pContext;
		tts = new TextToSpeech( _myContext, this // TextToSpeech.OnInitListener
				);
	}

	public boolean isAllowed() {
		return allowed;
	}

	public void allow( boolean allowed ) {
		this.allowed = allowed;
	}

	// Implements TextToSpeech.OnInitListener.
	public void onInit( int status ) {
		// status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
		if( status == TextToSpeech.SUCCESS ) {
			// Set preferred language to French.
			// Note that a language may not be available, and the result will indicate this.
			tts.setLanguage( Locale.FRANCE );
			// Can return LANG_MISSING_DATA and LANG_NOT_SUPPORTED.
			// Check the documentation for other possible result codes.
			// For example, the language may be available for the locale,
			// but not for the specified country and variant.

			// The TTS engine has been successfully initialized.
			ready = true;

		}
		else {
			// Initialization failed.
			ready = false;
		}
		// The listener is registered whatever the init status.
		tts.setOnUtteranceCompletedListener( this );
	}

	public void speak( final String text ) {
		// Text spoken before asynchronous initialization succeeds is dropped silently.
		if( ready ) {
			Thread th = new Thread( new Runnable() {
				public void run() {
					final HashMap<String, String> myHashAlarm = new HashMap<String, String>();
					myHashAlarm.put( TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf( AudioManager.STREAM_MUSIC ) );
					// Every utterance shares this id, so the completion callback cannot tell
					// utterances apart.
					myHashAlarm.put( TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SOME MESSAGE" );
					tts.speak( text,
							tts.QUEUE_ADD, // Append to the playback queue.
							myHashAlarm);
				}
			} );
			th.start();
		}
	}

	public void pause( int duration ) {
		// Queues duration milliseconds of silence after pending speech.
		tts.playSilence( duration, tts.QUEUE_ADD, null );
	}

	public void destroy() {
		// After shutdown, tts must not be used again.
		tts.shutdown();
	}

	public void onUtteranceCompleted( String utteranceId ) {

		allow( false );
	}
}
