/*
 * Builds, in the constructor, the source text of a script-side sound library and stores it with
 * the name "Sound" in the `name` and `library` fields that `ProcessLibrary` supplies. Each script
 * function forwards its arguments to a `SYSTEM_PROCESS_DRIVER_SOUND_` call, except `setSoundTime`,
 * which works out a frame from other library functions.
 */
package fenrolio.process.library;

public class SoundProcessLibrary extends ProcessLibrary{
	public SoundProcessLibrary() {
		super();
		this.name="Sound";

		StringBuffer sb=new StringBuffer();
		// Lines are joined with the platform's own separator, so the generated text differs
		// between systems only in its line endings.
		String ls=System.getProperty("line.separator");

		sb.append("");
		sb.append(ls);

		// The int returned here is the sound ID that every other function in the library takes as
		// its first argument.
		sb.append("int newSound(string filePath){");
		sb.append(ls);
		sb.append("	return SYSTEM_PROCESS_DRIVER_SOUND_newSound(filePath);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		sb.append("");
		sb.append(ls);

		sb.append("void deleteSound(int soundID){");
		sb.append(ls);
		sb.append("	SYSTEM_PROCESS_DRIVER_SOUND_deleteSound(soundID);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		sb.append("");
		sb.append(ls);

		sb.append("void startSound(int soundID){");
		sb.append(ls);
		sb.append("	SYSTEM_PROCESS_DRIVER_SOUND_startSound(soundID);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		sb.append("");
		sb.append(ls);

		sb.append("void stopSound(int soundID){");
		sb.append(ls);
		sb.append("	SYSTEM_PROCESS_DRIVER_SOUND_stopSound(soundID);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		sb.append("");
		sb.append(ls);
		sb.append("");
		sb.append(ls);

		// The script-facing name `setSoundGain` maps to the driver call `setSoundVolumeGain`.
		sb.append("void setSoundGain(int soundID, float gain){");
		sb.append(ls);
		sb.append("	SYSTEM_PROCESS_DRIVER_SOUND_setSoundVolumeGain(soundID, gain);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		sb.append("void setSoundFrame(int soundID, int frame){");
		sb.append(ls);
		sb.append("	SYSTEM_PROCESS_DRIVER_SOUND_setSoundFrame(soundID, frame);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		sb.append("int getSoundFrame(int soundID){");
		sb.append(ls);
		sb.append("	return SYSTEM_PROCESS_DRIVER_SOUND_getSoundFrame(soundID);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		sb.append("int getSoundFrameLength(int soundID){");
		sb.append(ls);
		sb.append("	return SYSTEM_PROCESS_DRIVER_SOUND_getSoundFrameLength(soundID);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		sb.append("");
		sb.append(ls);
		sb.append("");
		sb.append(ls);

		sb.append("void setSoundTime(int soundID, int milliSec){");
		sb.append(ls);
		// Scales the frame count by the fraction of total time, e.g. 44100 frames over 1000 ms at
		// 500 ms gives 22050; the double cast keeps the fraction from truncating to 0 under
		// integer division.
		sb.append("	int frame = getSoundFrameLength(soundID) * ( (double)milliSec / getSoundTimeLength(soundID) );");
		sb.append(ls);
		sb.append("	setSoundFrame(soundID, frame);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		sb.append("int getSoundTime(int soundID){");
		sb.append(ls);
		sb.append("	return SYSTEM_PROCESS_DRIVER_SOUND_getSoundTime(soundID);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		sb.append("int getSoundTimeLength(int soundID){");
		sb.append(ls);
		sb.append("	return SYSTEM_PROCESS_DRIVER_SOUND_getSoundTimeLength(soundID);");
		sb.append(ls);
		sb.append("}");
		sb.append(ls);
		// The text is built only once, when the object is constructed.
		this.library=sb.toString();
	}
}
