/*
 * Plays sound effects through one SoundPool and background music through up to three MediaPlayer
 * slots, all held by a single shared instance. The needed order is setContext, then Initialise,
 * which builds the pool, the slots and the XML handler, then buildData, which parses
 * SOUND/sound.xml from the assets and loads each listed effect from SOUND/SE/ into the pool.
 * PlaySound then plays effects by key. MusicSetDataSource looks up music files as raw resources
 * under ResourceLocation and starts them per slot. Each slot's state in mpused decides whether a
 * new player is created, and MusicStop and mpResetID return slots to IDLE.
 */
package com.vellafen.pacmancedx.docomotab;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AudioHelper {

    /**
     * Passed as the stream limit to every SoundPool this class builds, so at most five effects
     * sound at once.
     */
    public static final int MAX_SOUND_STREAMS = 5;

    private static final String TAG = "AudioHelper";
    /**
     * Number of music slots, so valid slot indices are 0 to 2.
     */
    private static final int MAX_Media = 3;
    /**
     * What MusicSetDataSource returns when no slot was started.
     */
    private static final int INVALIDID = 0xFF;

    /**
     * Prefix for raw resource names, so getIdentifier can resolve prefix plus filename without a
     * separate type or package. It is static, so SetResouceLocation changes it for the single
     * instance.
     */
    private static String ResourceLocation = "com.vellafen.pacmancedx.docomotab:raw/";

    private Context context = null;

    /**
     * Per-slot state: NULL after mpReset, IDLE when MusicSetDataSource may create a new player,
     * and USED while a started player occupies the slot.
     */
    enum mpState
    {
        NULL,
        IDLE,
        USED
    }

    private SoundPool Sounds = null;

    /**
     * Indexed by slot. A slot may still hold a stopped or reset player, which MusicSetDataSource
     * releases before it replaces it.
     */
    public MediaPlayer[] musicPlayer = null;

    public mpState[] mpused = null;

    /**
     * Created eagerly. The private constructor leaves every field empty until setContext and
     * Initialise run.
     */
    private static AudioHelper instance = new AudioHelper();

    private SaxXmlHandler soundHandler = null;
    /**
     * Maps an effect key to its loaded sound. Only effects whose SoundPool ID is positive are put
     * here.
     */
    private HashMap<String, soundInfo> sfxList = new HashMap<String, soundInfo>();
    /**
     * Maps a background music key to its filename. buildData and spReset replace it with the
     * handler's list on each call.
     */
    private HashMap<String,String> bgmList = new HashMap<String,String>();

    /**
     * One loaded effect: its key from the XML, its file name under SOUND/SE/ and the ID that
     * SoundPool returned.
     */
    private class soundInfo
    {
        public String key;
        public String filename;
        public int SoundID;
    }

    private AudioHelper()
    {
    }

    /**
     * MAX_SOUND_STREAMS streams at once. Slots start IDLE so MusicSetDataSource can fill them.
     */
    void Initialise()
    {
        Sounds = new SoundPool(MAX_SOUND_STREAMS, AudioManager.STREAM_MUSIC, 0);

        musicPlayer = new MediaPlayer[MAX_Media];
        mpused = new mpState[MAX_Media];
        for (int i = 0; i < MAX_Media; i++)
        {
            mpused[i] = mpState.IDLE;
        }

        if (Sounds == null)
        {
            Log.e(TAG, "failed to create soundpool instance");
        }

        Log.i(TAG, "created sound pool");

        // parseXml, loadData, buildData and spReset all read this handler, so Initialise must come
        // before them.
        soundHandler = new SaxXmlHandler();

    }

    /**
     * Returns null for a null key, and also for a key that is not in the XML's music list.
     */
    public String getBgmFile(String key)
    {
        if( key == null)
        {
            return null;
        }
        
        return bgmList.get(key);
    }
    
    /**
     * Releases the pool and each non-null player. musicPlayer must already exist, as Initialise or
     * mpReset creates it.
     */
    @Override
    public void finalize()
    {
        if (Sounds != null)
        {
            Sounds.release();
            Sounds = null;
        }

        for (int i = 0; i < MAX_Media; i++)
        {
            if (musicPlayer[i] != null)
            {
                musicPlayer[i].release();
                musicPlayer[i] = null;
            }
        }
    }

    /**
     * The XML is parsed only while sfxList is empty, so a parse that loaded nothing is tried again
     * on the next call. Effects are loaded into the pool on every call, and put replaces the
     * earlier entries by key.
     */
    public void buildData()
    {
        if (sfxList.isEmpty())
        {
            parseXml();
        }
        loadData();
        bgmList = soundHandler.getBgmList();
    }
    
    /**
     * IDs from a released pool no longer refer to anything. After the new pool is built, every
     * effect is loaded again and its sfxList entry is overwritten with the new ID.
     */
    public void spReset()
    {

        if (Sounds != null)
        {
            Sounds.release();
            Sounds = null;
        }

        Sounds = new SoundPool(MAX_SOUND_STREAMS, AudioManager.STREAM_MUSIC, 0);

        if (sfxList.isEmpty())
        {
            parseXml();
        }

        loadData();
        bgmList = soundHandler.getBgmList();

    }

    /**
     * Releases every player and marks every slot NULL. MusicSetDataSource has no case for NULL and
     * mpResetID skips empty slots, so MusicStop is what sets such a slot back to IDLE.
     */
    public void mpReset()
    {
        for (int i = 0; i < MAX_Media; i++)
        {
            if (musicPlayer[i] != null)
            {
                musicPlayer[i].release();
                musicPlayer[i] = null;
            }
        }

        musicPlayer = new MediaPlayer[MAX_Media];

        mpused = new mpState[MAX_Media];
        for (int i = 0; i < MAX_Media; i++)
        {
            mpused[i] = mpState.NULL;
        }
    }

    /**
     * reset returns the player to its idle state. Marking the slot IDLE makes the next
     * MusicSetDataSource release that player and create a fresh one. A slot with no player is left
     * unchanged.
     */
    public void mpResetID(int musicID)
    {

        if (musicPlayer[musicID] != null)
        {
            musicPlayer[musicID].reset();
            mpused[musicID] = mpState.IDLE;
        }

    }

    public void SetResouceLocation(String ID)
    {
        ResourceLocation = ID;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public static AudioHelper getInstance()
    {
        return instance;
    }

    /**
     * Walks the handler's key-to-filename map and loads each non-null file from SOUND/SE/ in the
     * assets with priority 1. For example, key k with file f loads SOUND/SE/f and is stored under
     * k only if the returned ID is above 0.
     */
    public void loadData()
    {
        int soundid = 0;
        String key = null;
        String filename = null;

        HashMap<String, String> soundEffectList = soundHandler.getSoundEffectList();

        for (Map.Entry<String, String> element : soundEffectList.entrySet())
        {
            key = element.getKey();
            filename = element.getValue();

            if (filename != null)
            {
                soundid = LoadSoundAsset("SOUND/SE/" + filename, 1);

                if (soundid > 0)
                {
                    soundInfo s = new soundInfo();
                    s.key = key;
                    s.filename = filename;
                    s.SoundID = soundid;
                    sfxList.put(key, s);
                }
            }
        }
    }

    /**
     * Resolves ResourceLocation plus filename as a fully qualified resource name. getIdentifier
     * returns 0 when no such resource exists; the method then returns 0 without touching the pool.
     */
    public int LoadSound(String filename, int Priority)
    {
        Log.i(TAG, "Load sound " + filename);

        final String s = ResourceLocation + filename;

        int resID = this.context.getResources().getIdentifier(s,  /* res string ID */
        null,/* res defType */
                                                              null);

        int ID;

        if (resID == 0)
        {
            Log.i(TAG, "unidentified resource id for " + s);
            ID = 0;
        }
        else
        {
            ID = Sounds.load(this.context, resID, Priority);
        }

        return ID;
    }

    /**
     * Opens the asset's file descriptor and loads it into the pool. The returned ID is what
     * loadData stores and what PlaySoundID takes.
     */
    public int LoadSoundAsset(String filename, int Priority)
    {
        AssetFileDescriptor FD = null;
        try
        {
            FD = this.context.getAssets().openFd(filename);
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        
        int SoundID = Sounds.load(FD, Priority);
        // SoundPool keeps its own copy of the descriptor, so this one is closed.
        if (FD != null)
        {
            try
            {
                FD.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return SoundID;
    }

    /**
     * PauseSound, ResumeSound, StopSound and SetVolume act on a stream ID, as returned by
     * PlaySound or PlaySoundID, not on a loaded sound ID.
     */
    public void PauseSound(int SoundID)
    {
        Sounds.pause(SoundID);
    }

    public void ResumeSound(int SoundID)
    {
        Sounds.resume(SoundID);
    }

    public void StopSound(int SoundID)
    {
        Sounds.stop(SoundID);
    }

    /**
     * Both stereo channels get the same volume. Looping is SoundPool's loop count: -1 loops
     * forever and 0 plays once.
     */
    public int PlaySoundID(int SoundID, float volume, int priority, int Looping, float speed)
    {
        return Sounds.play(SoundID, volume, volume, priority, Looping, speed);
    }

    /**
     * Plays the effect stored under key once, at normal rate and priority 1, and returns
     * SoundPool's stream ID. It returns 0 when the key is unknown or its stored ID is not
     * positive.
     */
    public int PlaySound(String key, float volume, int priority)
    {
        int ID = 0;

        if (sfxList.get(key) != null)
        {
            ID = sfxList.get(key).SoundID;

            if (ID > 0)
            {
                ID = Sounds.play(ID, volume, volume, 1, 0, 1.0f);
            }
        }

        return ID;
    }

    public void SetVolume(int SoundID, float volume)
    {
        Sounds.setVolume(SoundID, volume, volume);
    }

    /**
     * Takes a loaded sound ID, not a stream ID. The matching entry in sfxList stays in place.
     */
    public boolean UnloadSample(int SoundID)
    {
        return Sounds.unload(SoundID);
    }

    /**
     * Returns the slot index now playing, or INVALIDID. A USED slot keeps its existing player and
     * is started again. index must already be in range, because mpused[index] is read before the
     * final range check.
     */
    public int MusicSetDataSource(String filename, int index, boolean bLoop)
    {
        try
        {

            final String s = ResourceLocation + filename;

            int resID = this.context.getResources().getIdentifier(s,  /* res string ID */
            null,/* res defType */
                                                                  null);

            if (resID == 0)
            {
                Log.i(TAG, "unidentified resource id for " + filename);
                index = INVALIDID;
            }
            else if (musicPlayer == null)
            {
                index = INVALIDID;
            }
            else
            {
                // Only IDLE creates a player. A USED slot keeps its current player and starts it
                // again, and a NULL slot with no player ends as INVALIDID below. For example,
                // after MusicStop(1) slot 1 is IDLE, so the next call releases the reset player
                // and creates a new one.
                switch (mpused[index])
                {
                case IDLE:
                {
                    // A player left in the slot by MusicStop is released before the new one
                    // replaces it.
                    if (musicPlayer[index] != null)
                    {
                        musicPlayer[index].release();
                    }
                    musicPlayer[index] = MediaPlayer.create(this.context, resID);
                }
                    break;
                }

                if (musicPlayer[index] == null)
                {
                    Log.i(TAG, "failed to create music player" + filename);
                    index = INVALIDID;
                }
                else
                {
                    Log.i(TAG, "MusicSetDataSource musicPlayer[" + "index" + "] = " + index);
                    musicPlayer[index].setLooping(bLoop);
                    musicPlayer[index].start();
                    mpused[index] = mpState.USED;
                }
            }

        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }

        // Any out-of-range index becomes INVALIDID, so callers see a single failure code.
        if ((index < 0) || (index >= MAX_Media))
        {
            index = INVALIDID;
        }
        return index;
    }

    /**
     * Checks only slot 0, and only its mpused state rather than the player itself, so a paused
     * slot 0 still counts as playing.
     */
    public boolean IsMusicPlaying() // play status
    {
        System.out.println("BGM IsMusicPlaying mpused[0] = "  + mpused[0]);
        return (mpused[0] == mpState.USED);
    }

    /**
     * Restarts the slot's existing player without a resource lookup, so the slot must already hold
     * a player.
     */
    public void MusicStart(int musicID, boolean bLoop)
    {
        musicPlayer[musicID].start();
        musicPlayer[musicID].setLooping(bLoop);
        mpused[musicID] = mpState.USED;
    }

    /**
     * Sets the volume on every non-null slot; musicID does not limit it to one slot.
     */
    public void MusicVolume(int musicID, float volume)
    {
        for (int i = 0; i < MAX_Media; i++)
        {
            if (musicPlayer[i] != null)
            {
                musicPlayer[i].setVolume(volume, volume);
            }
        }
    }

    /**
     * Raises the device's music stream to its maximum. Flags 0 means no volume UI is shown.
     */
    void SetMaxVolume()
    {
        AudioManager mAudioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
    }

    /**
     * Pauses a player only if it is playing. mpused stays USED, so MusicStop can still stop and
     * reset it.
     */
    public void MusicPause(int musicID)
    {
        if ((musicPlayer[musicID] != null) && musicPlayer[musicID].isPlaying())
        {
            musicPlayer[musicID].pause();
        }
    }

    /**
     * True when the slot has no player or its player is not playing, which covers stopped and
     * never-started players too.
     */
    public boolean IsMusicPause(int musicID)
    {
        return (musicPlayer[musicID] == null || !musicPlayer[musicID].isPlaying());
    }

    /**
     * Stops and resets a USED player but keeps the object, so MusicSetDataSource can release it
     * later. Both branches leave the slot IDLE, which is also how a NULL slot becomes usable
     * again.
     */
    public void MusicStop(int musicID)
    {
        if ((musicPlayer[musicID] != null) && ( mpused[musicID] == mpState.USED  ))
        {
            Log.i(TAG, "MusicStop succeed " + musicID);
            musicPlayer[musicID].stop();
            musicPlayer[musicID].reset();
            mpused[musicID] = mpState.IDLE;
        }
        else
        {
            mpused[musicID] = mpState.IDLE;
            Log.i(TAG, "MusicStop failed "+ musicID);
        }
    }

    /**
     * Fills soundHandler from SOUND/sound.xml in the assets. The stream is closed even if parsing
     * fails, and any exception is only printed.
     */
    public void parseXml()
    {
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // SaxXmlHandler matches elements by local name, which only a namespace-aware parser fills.
            factory.setNamespaceAware(true);
            SAXParser reader = factory.newSAXParser();
            String name = "SOUND/sound.xml";
            InputStream stream = this.context.getAssets().open(name);
            try
            {
                reader.parse(stream, soundHandler, null);
            }
            finally
            {
                stream.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
