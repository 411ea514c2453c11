/*
 * Feeds program text or a URL into the ProcessEngine through a fresh ProcessCodeImporter for each
 * call, then disposes of that importer. Each decode call clears error first; any Exception from
 * loading sets error and prints its stack trace instead of propagating. When
 * setBufferingImportedListState(true) is in effect, the stored imported-library names are handed
 * to each new importer, and the importer's list is appended to them afterwards, so the names carry
 * across calls.
 */
package fenrolio.process.decode;

import java.io.File;
import java.net.URL;

import fenrolio.process.ProcessEngine;

public class ProcessDecoder{

	/** 
		処理エンジン 
	*/
	public ProcessEngine engine;
	
	/** 
		デコード時にエラーが発生したら、真になるフラグ 
	*/
	public boolean error;
	
	/** 
		呼び出されたライブラリの名前を格納する
	*/
	private String importedList = "";
	
	/** 
		呼び出されたライブラリの名前をImporterに保持するフラグ
	*/
	private boolean usingImportedList = false;
	
	public ProcessDecoder(ProcessEngine e){
		engine = e;
	}
	
	public void setBufferingImportedListState(boolean b){
		usingImportedList = b;
	}
	
	public void disposeResource(){
		engine = null;
	}
	
	public boolean hasError(){
		return error;
	}
	
	public void decode(URL url){
		error = false;
		ProcessCodeImporter importer = new ProcessCodeImporter(engine);
		if(usingImportedList){
			importer.setImportedList(importedList);
		}
		
		try{
			importer.load(url);
			if(usingImportedList){
				importedList += importer.getImportedList();
			}
		}catch(Exception e){
			error = true;
			e.printStackTrace();
		}
		importer.disposeResource();
		importer = null;
	}
	
	public void decode(String code, File currentDir){
		decode(code, currentDir, "UNKNOWN_PROGRAM");
	}
	public void decode(String code, File currentDir, String programName){
		error = false;
		ProcessCodeImporter importer = new ProcessCodeImporter(engine);
		if(usingImportedList){
			importer.setImportedList(importedList);
		}
		try{
			importer.load(code, currentDir, programName);
			if(usingImportedList){
				importedList += importer.getImportedList();
			}
		}catch(Exception e){
			error = true;
			e.printStackTrace();
		}
		importer.disposeResource();
		importer = null;
		
		// This runs even when loading failed, so the engine's main program directory is set to
		// currentDir either way.
		engine.setMainProgramDirectory(currentDir);
	}
	
	public void decodeInternalLibrary(String code, File currentDir){
		error = false;
		ProcessCodeImporter importer = new ProcessCodeImporter(engine);
		if(usingImportedList){
			importer.setImportedList(importedList);
		}
		try{
			importer.loadInternalLibrary(code, currentDir);
			if(usingImportedList){
				importedList += importer.getImportedList();
			}
		}catch(Exception e){
			error = true;
			e.printStackTrace();
		}
		importer.disposeResource();
		importer = null;
	}
}
