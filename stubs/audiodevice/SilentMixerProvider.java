/*
 * Supplies a silent Java Sound mixer through the MixerProvider service interface. getMixerInfo
 * asks every other provider once and caches the answer, and it lists this mixer only when none of
 * them offers a Clip. The mixer gives out a new clip for each getLine call and keeps the open
 * clips in a shared list. Each clip copies its data and works out its frame position from
 * System.nanoTime and the format's frame rate when it is queried, rather than from a playback
 * thread.
 */
package audiodevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for an audio output device (a sound card and its Java Sound mixer), which these
 * machines lack. Registered as a Java Sound mixer provider (stubs/META-INF/services), it offers
 * one mixer with Clip lines only while no other provider offers a Clip, so a real device is used
 * wherever one exists. Its clips hold the sound data, play silently and keep their frame position
 * with the clock (loops included); their events are sent when the clip is next used.
 */
public class SilentMixerProvider extends MixerProvider {

    private static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "stubs",
            "Stand-in for an audio device: plays clips silently", "1.0") {
    };

    private static final DataLine.Info CLIP_INFO = new DataLine.Info(Clip.class, formats(), AudioSystem.NOT_SPECIFIED,
            AudioSystem.NOT_SPECIFIED);

    private static final SilentMixer MIXER = new SilentMixer();

    private static Boolean realDevice;

    public Mixer.Info[] getMixerInfo() {
        return realDevice() ? new Mixer.Info[0] : new Mixer.Info[] { INFO };
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info != null && !INFO.equals(info)) {
            throw new IllegalArgumentException("Not a mixer of this provider: " + info);
        }
        return MIXER;
    }

    /** True when another provider offers a mixer that has a Clip. */
    private static synchronized boolean realDevice() {
        if (realDevice == null) {
            realDevice = false;
            DataLine.Info clip = new DataLine.Info(Clip.class, null);
            for (MixerProvider provider : ServiceLoader.load(MixerProvider.class)) {
                if (!(provider instanceof SilentMixerProvider)) {
                    for (Mixer.Info info : provider.getMixerInfo()) {
                        realDevice |= provider.getMixer(info).isLineSupported(clip);
                    }
                }
            }
        }
        return realDevice;
    }

    /** Every encoding in both byte orders, the other fields open. */
    private static AudioFormat[] formats() {
        ArrayList<AudioFormat> format = new ArrayList<AudioFormat>();
        AudioFormat.Encoding[] encoding = { AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_UNSIGNED,
                AudioFormat.Encoding.PCM_FLOAT, AudioFormat.Encoding.ULAW, AudioFormat.Encoding.ALAW };
        for (AudioFormat.Encoding e : encoding) {
            for (boolean bigEndian : new boolean[] { false, true }) {
                int open = AudioSystem.NOT_SPECIFIED;
                format.add(new AudioFormat(e, open, open, open, open, open, bigEndian));
            }
        }
        return format.toArray(new AudioFormat[0]);
    }

    /** What mixer and clip share: open state, controls and listeners. */
    private abstract static class SilentLine implements Line {
        boolean open;
        final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();

        void send(LineEvent.Type type, long position) {
            for (LineListener listener : listeners) {
                listener.update(new LineEvent(this, type, position));
            }
        }

        public boolean isOpen() {
            return open;
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public boolean isControlSupported(Control.Type control) {
            for (Control c : getControls()) {
                if (c.getType() == control) {
                    return true;
                }
            }
            return false;
        }

        public Control getControl(Control.Type control) {
            for (Control c : getControls()) {
                if (c.getType() == control) {
                    return c;
                }
            }
            throw new IllegalArgumentException("Unsupported control type: " + control);
        }

        public void addLineListener(LineListener listener) {
            listeners.add(listener);
        }

        public void removeLineListener(LineListener listener) {
            listeners.remove(listener);
        }
    }

    private static class SilentMixer extends SilentLine implements Mixer {
        final List<Line> lines = new CopyOnWriteArrayList<Line>();

        public Mixer.Info getMixerInfo() {
            return INFO;
        }

        public Line.Info[] getSourceLineInfo() {
            return new Line.Info[] { CLIP_INFO };
        }

        public Line.Info[] getTargetLineInfo() {
            return new Line.Info[0];
        }

        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
        }

        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return new Line.Info[0];
        }

        public boolean isLineSupported(Line.Info info) {
            return info.matches(CLIP_INFO);
        }

        public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException("Line unsupported: " + info);
            }
            return new SilentClip(this);
        }

        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        public Line[] getSourceLines() {
            return lines.toArray(new Line[0]);
        }

        public Line[] getTargetLines() {
            return new Line[0];
        }

        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("Synchronization is not supported");
        }

        public void unsynchronize(Line[] lines) {
            throw new IllegalArgumentException("Synchronization is not supported");
        }

        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }

        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        public void open() {
            if (!open) {
                open = true;
                send(LineEvent.Type.OPEN, 0);
            }
        }

        public void close() {
            for (Line line : lines) {
                line.close();
            }
            if (open) {
                open = false;
                send(LineEvent.Type.CLOSE, 0);
            }
        }
    }

    private static class SilentClip extends SilentLine implements Clip {
        private final SilentMixer mixer;
        /**
         * The gain control takes values within its range but has no effect on anything, since no
         * sound is produced.
         */
        private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80.0f, 6.0206f, 0.0625f, -1,
                0.0f, "dB") {
        };
        private AudioFormat format;
        private byte[] data = new byte[0];
        private int frameLength;
        private int position;
        private boolean running;
        private long since;
        private int loopStart;
        private int loopEnd = -1;
        private int loops;

        SilentClip(SilentMixer mixer) {
            this.mixer = mixer;
        }

        /**
         * Moves the position on by the frames the time since the last move has played, back to
         * the loop start while loops are left, and stops at the end.
         */
        private void advance() {
            if (!running) {
                return;
            }
            long now = System.nanoTime();
            long frames = (long) ((now - since) * (double) format.getFrameRate() / 1e9);
            since += Math.round(frames * 1e9 / format.getFrameRate());
            long p = position + frames;
            int end = loopEnd < 0 ? frameLength - 1 : loopEnd;
            long length = end - loopStart + 1;
            if (position <= end) {
                while (loops != 0 && end < p) {
                    if (loops == LOOP_CONTINUOUSLY) {
                        p = loopStart + (p - loopStart) % length;
                    } else {
                        p -= length;
                        loops--;
                    }
                }
            }
            if (frameLength <= p) {
                position = frameLength;
                running = false;
                // This STOP is sent from whichever call ran advance, on the caller's thread. A
                // Java Sound clip sends it from its own playback as the end is reached, but here a
                // listener gets it only once something queries, stops or drains the clip.
                send(LineEvent.Type.STOP, position);
            } else {
                position = (int) p;
            }
        }

        public synchronized void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
            if (open) {
                throw new IllegalStateException("The clip is already open");
            }
            this.format = format;
            this.data = new byte[bufferSize];
            System.arraycopy(data, offset, this.data, 0, bufferSize);
            frameLength = bufferSize / format.getFrameSize();
            position = 0;
            loopStart = 0;
            loopEnd = -1;
            open = true;
            mixer.lines.add(this);
            send(LineEvent.Type.OPEN, 0);
        }

        public void open(AudioInputStream stream) throws IOException {
            byte[] bytes = stream.readAllBytes();
            open(stream.getFormat(), bytes, 0, bytes.length - bytes.length % stream.getFormat().getFrameSize());
        }

        public void open() {
            throw new IllegalArgumentException("A clip opens with its data");
        }

        public synchronized void close() {
            if (open) {
                stop();
                open = false;
                data = new byte[0];
                mixer.lines.remove(this);
                send(LineEvent.Type.CLOSE, position);
            }
        }

        public synchronized void start() {
            if (open && !running) {
                running = true;
                since = System.nanoTime();
                send(LineEvent.Type.START, position);
            }
        }

        public synchronized void stop() {
            advance();
            if (running) {
                running = false;
                send(LineEvent.Type.STOP, position);
            }
        }

        public synchronized void loop(int count) {
            advance();
            loops = count;
            start();
        }

        public synchronized void setLoopPoints(int start, int end) {
            if (start < 0 || frameLength <= start || (end != -1 && (end < start || frameLength <= end))) {
                throw new IllegalArgumentException("Invalid loop points: " + start + ", " + end);
            }
            loopStart = start;
            loopEnd = end;
        }

        /** Waits until the clip has played to its end or was stopped. */
        public void drain() {
            while (isRunning()) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        public void flush() {
        }

        public synchronized boolean isRunning() {
            advance();
            return running;
        }

        public boolean isActive() {
            return isRunning();
        }

        public synchronized int getFrameLength() {
            return frameLength;
        }

        public synchronized long getMicrosecondLength() {
            return open ? (long) (frameLength * 1e6 / format.getFrameRate()) : 0;
        }

        public synchronized void setFramePosition(int frames) {
            advance();
            position = Math.max(0, Math.min(frameLength, frames));
            since = System.nanoTime();
        }

        public synchronized void setMicrosecondPosition(long microseconds) {
            setFramePosition((int) (microseconds * format.getFrameRate() / 1e6));
        }

        public synchronized int getFramePosition() {
            advance();
            return position;
        }

        public long getLongFramePosition() {
            return getFramePosition();
        }

        public synchronized long getMicrosecondPosition() {
            return open ? (long) (getFramePosition() * 1e6 / format.getFrameRate()) : 0;
        }

        public synchronized AudioFormat getFormat() {
            return format;
        }

        public synchronized int getBufferSize() {
            return data.length;
        }

        public int available() {
            return 0;
        }

        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }

        public Line.Info getLineInfo() {
            return format == null ? CLIP_INFO : new DataLine.Info(Clip.class, format);
        }

        public Control[] getControls() {
            return new Control[] { gain };
        }
    }
}
