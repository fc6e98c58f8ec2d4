/*
 * Encrypts a text buffer into a file with DES in ECB mode and PKCS5 padding, and reads such a file
 * back. encrypt writes the StringBuffer as a serialized Java object through a CipherOutputStream.
 * decryptToStringBuffer reverses the chain and also writes the plain text to a second file. Each
 * of the two methods builds its own key and cipher from KEY, so a file only reads back when both
 * sides use the same KEY and transformation. main runs testEncrypt as a round-trip check.
 */
package com.elnerix.processorexpert.cde.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptUtil{

	private final String KEY = "";
	private Cipher encrypter;
	private Cipher decrypter;
	
	/**
	 * Builds an encrypting and a decrypting cipher from KEY. Any exception is swallowed and leaves
	 * both fields null, and encrypt and decryptToStringBuffer do not read these fields.
	 */
	public EncryptUtil() {
	  try{
	   // Create the key
	   DESKeySpec desKeySpec = new DESKeySpec(KEY.getBytes());
	   SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	   SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

	    // Create the encrypter
	    encrypter = Cipher.getInstance("DES/ECB/PKCS5Padding");
	    encrypter.init(Cipher.ENCRYPT_MODE, secretKey);

	    // Create the decrypter
	    decrypter = Cipher.getInstance("DES/ECB/PKCS5Padding");
	    decrypter.init(Cipher.DECRYPT_MODE, secretKey);
	  }catch(Exception e){}
	}
	
	/**
	 * Scans the files directly inside basePath and handles only the one named "features.xml". It
	 * writes the encrypted copy into targetPath, then decrypts that copy back to the original
	 * source path.
	 */
	public void testEncrypt() {
		
		String basePath = "D:\\MCU\\ProcessorExpert\\Config\\CDE";
		String targetPath = "D:\\Encrypted";
		File dirSource = new File(basePath);
		File files[] = dirSource.listFiles();
		for(File file: files)
		{
			if(file.isDirectory())
				continue;
			 
			String sourceFile = basePath + File.separator + file.getName();
			String targetFile = targetPath + File.separator + file.getName();
			String desencryptedTargetFile = basePath + File.separator + "features.xml";

			if(file.getName().equals("features.xml"))
			{
				try{
					BufferedReader fileReader = new BufferedReader(new FileReader(sourceFile));
					StringBuffer fileContents = new StringBuffer();
					String line;
					while((line=fileReader.readLine())!=null){
						// readLine drops line endings, so every line, including the last one, ends
						// with "\n" in the buffer.
						fileContents.append(line+"\n");
					}
					fileReader.close();
					
					System.out.println( "Buffer:" + fileContents.toString());
					
					encrypt(fileContents, targetFile);
					
					System.out.println( "Buffer:" + fileContents.toString());
					
					// The decrypted text is written back over the source features.xml, so the file
					// ends up in the same place the test read it from.
					decryptToStringBuffer(targetFile, desencryptedTargetFile);
				  }
				  catch(Exception ioe) {
				    ioe.printStackTrace();
				  }
			}
		}
	}
	
	public void encrypt(StringBuffer fileContents , String targetFile)
	{
		    try {
		    	byte[] key = KEY.getBytes();
		    	DESKeySpec desKeySpec = new DESKeySpec(key);
		    	SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		    	SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
			   // Create the cipher using the selected transformation
			   Cipher desCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			   desCipher.init(Cipher.ENCRYPT_MODE, secretKey);
			   FileOutputStream fos = new FileOutputStream(targetFile);
			   BufferedOutputStream bos = new BufferedOutputStream(fos);
			   CipherOutputStream cos = new CipherOutputStream(bos, desCipher);
			   ObjectOutputStream oos = new ObjectOutputStream(cos);
			   
			   oos.writeObject(fileContents);
			   oos.flush();
			   // Closing the chain lets the cipher write its last padded block. PKCS5 pads to a
			   // multiple of 8 bytes, so 20 serialized bytes become 24 bytes on disk.
			   oos.close();
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
	}
	
	/**
	 * Returns the decrypted buffer after printing its text to targetFile. If any step fails, it
	 * prints the stack trace and returns the empty buffer it started with.
	 */
	public StringBuffer decryptToStringBuffer(String fileName, String targetFile){
		
		 StringBuffer contents = new StringBuffer();
		
		  try {
				  byte[] key = KEY.getBytes();
			    	DESKeySpec desKeySpec = new DESKeySpec(key);
			    	SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			    	SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
				   // Create the cipher using the selected transformation
				   Cipher desCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				   desCipher.init(Cipher.DECRYPT_MODE, secretKey); 

				   FileInputStream fis = new FileInputStream(fileName);
				   BufferedInputStream bis = new BufferedInputStream(fis);
				   CipherInputStream cis = new CipherInputStream(bis, desCipher);
				   ObjectInputStream ois = new ObjectInputStream(cis);
					
				   // The cast works only for files that encrypt wrote, since encrypt stores a
				   // serialized StringBuffer.
				   contents= (StringBuffer)ois.readObject();
				   ois.close();
				   
				   FileOutputStream fileOut = new FileOutputStream(targetFile);
				   PrintStream out = new PrintStream(fileOut);
				   out.print(contents.toString());

		  } catch(Exception e){
			  e.printStackTrace();
		  }
		
		  return contents;
	}
	
	public static void main(String... ars)
	{
		EncryptUtil encryptor = new EncryptUtil();
		encryptor.testEncrypt();
	}
}
