/*
 * Loads sound files into Java Sound clips and keeps each in a Table under an integer ID, which the
 * other natives take as argument 0. newSound asks read permission, checks that the file exists,
 * turns encodings other than PCM into signed PCM, and opens a clip in the stream's format that
 * holds the whole sound. Start, stop, gain and frame position act on the clip directly. Positions
 * read in microseconds are divided down to whole milliseconds. deleteSound and dispose close clips
 * so that their lines are given back.
 */
package fenrolio.process.system.driver;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import fenrolio.process.ProcessEngine;

/**
 * The SOUND natives of the Sound library: sound files (WAV, AIFF, AU) loaded whole into Java
 * Sound clips of the audio device, held by ID. Times are in milliseconds.
 */
public class SoundDriver extends ProcessDriver {

    /**
     * IDs start at 1 and are not reused after deleteSound.
     */
    private final Table<Clip> sounds = new Table<Clip>();

    public SoundDriver(ProcessEngine engine) {
        super(engine, "SYSTEM_PROCESS_DRIVER_SOUND_");
        add("newSound", "string", "int", c -> {
            File file = c.file(c.getString(0));
            c.permitRead(file);
            if (!file.isFile()) {
                c.stop("ファイルが見つかりません。 / The file is not found : " + file.getPath());
            }
            // The stream is closed when the block ends, after open has read its data into the
            // clip.
            try (AudioInputStream stream = pcm(AudioSystem.getAudioInputStream(file))) {
                // If no line supports the format, getLine throws IllegalArgumentException, which
                // the catch below turns into a stop.
                Clip clip = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, stream.getFormat()));
                clip.open(stream);
                c.result(sounds.add(clip));
            } catch (UnsupportedAudioFileException | IOException | LineUnavailableException | IllegalArgumentException e) {
                c.stop("音声ファイルを読み込めません。 / The sound file could not be loaded : " + file.getPath() + " : " + e.getMessage());
            }
        });
        add("deleteSound", "int", "", c -> {
            // The clip is closed before its entry is removed; a later call with this ID stops the
            // program.
            sound(c).close();
            sounds.remove(c.getInt(0));
        });
        // start plays from the current frame; after the end is reached, setSoundFrame to 0 is
        // needed to play again.
        add("startSound", "int", "", c -> sound(c).start());
        add("stopSound", "int", "", c -> sound(c).stop());
        // The master gain in decibels, held within the range the line allows.
        add("setSoundVolumeGain", "int,float", "", c -> {
            Clip clip = sound(c);
            if (!clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                c.stop("音量を変えられません。 / The volume of the sound can not be changed : " + c.getInt(0));
            }
            FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
            // setValue rejects values outside the line's range, so the request is clamped: with a
            // range of -80 to 6 dB, a request of 10 sets 6.
            gain.setValue((float) Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), c.getFloat(1))));
        });
        // The long is clamped before the cast so it cannot wrap: 4294967296 would otherwise become
        // 0, and any negative value becomes 0.
        add("setSoundFrame", "int,int", "", c -> sound(c).setFramePosition((int) Math.max(0, Math.min(Integer.MAX_VALUE, c.getInt(1)))));
        add("getSoundFrame", "int", "int", c -> c.result(sound(c).getFramePosition()));
        // The length in frames may be AudioSystem.NOT_SPECIFIED, which is -1.
        add("getSoundFrameLength", "int", "int", c -> c.result(sound(c).getFrameLength()));
        // Integer division truncates: 1999 microseconds give 1 millisecond.
        add("getSoundTime", "int", "int", c -> c.result(sound(c).getMicrosecondPosition() / 1000));
        add("getSoundTimeLength", "int", "int", c -> c.result(sound(c).getMicrosecondLength() / 1000));
    }

    /** The stream as PCM, which every clip plays (u-law and a-law files are decoded). */
    private static AudioInputStream pcm(AudioInputStream stream) {
        AudioFormat.Encoding encoding = stream.getFormat().getEncoding();
        if (AudioFormat.Encoding.PCM_SIGNED.equals(encoding) || AudioFormat.Encoding.PCM_UNSIGNED.equals(encoding)) {
            return stream;
        }
        // An encoding that cannot be converted throws IllegalArgumentException, which newSound
        // catches.
        return AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, stream);
    }

    /** The sound of the ID in argument 0; an unknown ID stops the program. */
    private Clip sound(Call c) {
        // get gives null for an ID never given out or already deleted.
        Clip clip = sounds.get(c.getInt(0));
        if (clip == null) {
            c.stop("指定されたIDのサウンドはありません。 / No sound of the ID : " + c.getInt(0));
        }
        return clip;
    }

    public void dispose() {
        for (Clip clip : sounds.values()) {
            // Each clip is closed to give its line back before the table is emptied.
            clip.close();
        }
        sounds.clear();
    }
}
