package com.selsavo.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
  * Description:
  *  - 파일 처리관련 유틸
  */
public class FileNioUtil {
	
	
	/**
	  * @method Name :  moveFile
	  * @param target
	  * @param dir
	  * @return
	  * @comment :  파일을 지정한 디렉토리로 이동한다 
	  */
	public static String moveFile(Path target,Path dir) {
		// Returns null when dir is not an existing directory, "" when the move fails, and
		// otherwise the absolute destination path.
		String moveFilePath = null;
		if(Files.exists(dir) && Files.isDirectory(dir)) {
			try {
				// The file keeps its name inside dir. If a file of that name already exists,
				// Files.move throws and the result becomes "".
				moveFilePath = dir.resolve(target.getFileName()).toAbsolutePath().toString();
				Files.move(target, dir.resolve(target.getFileName()));
			} catch (IOException e) {
				moveFilePath = "";
			}
		}
		return moveFilePath;
	}
	
	
	/**
	  * @method Name :  renameFile
	  * @param filePath
	  * @param newFileName
	  * @return
	  * @throws IOException
	  * @comment :  파일명 변경
	  */
	public static boolean renameFile(String filePath,String newFileName) throws IOException {
		// Uses POSIX permissions when write access has to be granted.
		return FileNioUtil.renameFile(filePath, newFileName,true);
	}
	
	
	/**
	  * @method Name :  renameFile
	  * @param filePath
	  * @param newFileName
	  * @param nixFlag
	  * @return
	  * @throws IOException
	  * @comment :  파일명 변경, 파일에 대한 쓰기권한 없을경우 자동으로 쓰기권한 설정
	  */
	public static boolean renameFile(String filePath,String newFileName,boolean nixFlag) throws IOException {
		// Rejected names return false before the file system is touched.
		if(StringUtils.nullCheck(filePath) || StringUtils.nullCheck(newFileName) ) {
			return false;
		}

		boolean flag = false;

		Path target = Paths.get(filePath);

		// Continues only for a readable path that exists without following a final symbolic link.
		if(Files.isReadable(target) && Files.exists(target,LinkOption.NOFOLLOW_LINKS)) {
			flag = true;
		}
		
		if(flag) {
			flag = Files.isWritable(target);
			// If the file is not writable, write is granted to the owner alone, other permissions
			// kept, and flag becomes true without checking writability again.
			if(!flag) {
				if(nixFlag) {
					Set<PosixFilePermission> permission = Files.getPosixFilePermissions(target);
					permission.add(PosixFilePermission.OWNER_WRITE);
					Files.setPosixFilePermissions(target, permission);
				} else {
					target.toFile().setWritable(true);
				}
				flag = true;
			}			
		}
		
		if(flag) {
			// newFileName replaces only the last path element, so the file stays in its directory.
			// An existing target makes Files.move throw.
			Files.move(Paths.get(filePath), Paths.get(filePath).resolveSibling(newFileName));
		}
		
		// false means the source was missing or unreadable. Errors during the move are thrown, not
		// returned.
		return flag;
	}

	
	/**
	  * @method Name :  deleteFile
	  * @param target
	  * @return
	  * @comment :  파일 삭제 
	  */
	public static boolean deleteFile(Path target) { 
		boolean returnFlag = false;
		try {
			// Returns false when nothing existed or deletion failed, for example on a non-empty
			// directory.
			returnFlag = Files.deleteIfExists(target);
		} catch (IOException e) {
			returnFlag = false;
		}
		return returnFlag;
	}
	
	
	/**
	  * @method Name :  getFileListFromDirectory
	  * @param directoryPath
	  * @param filterStr
	  * @return
	  * @comment :  디렉토리 파일 리스트 조회
	  */
	public static List<Path> getFileListFromDirectory(Path directoryPath,String filterStr){
		// A missing, non-directory or unreadable path gives an empty immutable list, as does an
		// IOException while listing.
		boolean validateFlag = 
				Files.exists(directoryPath,LinkOption.NOFOLLOW_LINKS)
				&&
				Files.isDirectory(directoryPath)
				&&
				Files.isReadable(directoryPath);
		
		List<Path> resultFileList = null;
		
		if(!validateFlag) {
			return Collections.emptyList();
		}
		
		// filterStr is a glob, and null means every entry. Subdirectories are listed too, and the
		// listing does not recurse.
		filterStr = (filterStr == null)? "*": filterStr;
		
		try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(directoryPath, filterStr)){
			resultFileList = new ArrayList<Path>();
			for (Path path : directoryStream) {
				resultFileList.add(path);
			}
		}catch(IOException e) {
			return Collections.emptyList();
		}
		return resultFileList;
	}
	
	
	/**
	  * @method Name :  getFileListFromDirectory
	  * @param directoryPath
	  * @return
	  * @comment : 디렉토리 파일 리스트 조회 
	  */
	public static List<Path> getFileListFromDirectory(Path directoryPath){
		return FileNioUtil.getFileListFromDirectory(directoryPath,null);
	}
	
	
	/**
	  * @method Name :  setPermission
	  * @param file
	  * @param readable
	  * @param writable
	  * @param executable
	  * @throws IOException
	  * @comment :  파일 권한 설정
	  */
	public static void setPermission(Path file,boolean readable,boolean writable,boolean executable) throws IOException {
		// This overload uses java.io.File permissions, not POSIX ones.
		FileNioUtil.setPermission(file,false, readable, writable, executable);
	}
	

	/**
	  * @method Name :  setPermission
	  * @param file
	  * @param nixFlag
	  * @param readable
	  * @param writable
	  * @param executable
	  * @throws IOException
	  * @comment :  파일 권한 설정
	  */
	public static void setPermission(Path file,boolean nixFlag,boolean readable,boolean writable,boolean executable) throws IOException {
		// POSIX mode replaces the whole permission set and applies each flag to owner, group and
		// others alike. For example, readable plus writable alone gives rw-rw-rw-. File systems
		// without a POSIX view throw UnsupportedOperationException.
		if(nixFlag) {
			Set<PosixFilePermission> permission = new HashSet<PosixFilePermission>();
			if(readable) {
				permission.add(PosixFilePermission.OWNER_READ);
				permission.add(PosixFilePermission.GROUP_READ);
				permission.add(PosixFilePermission.OTHERS_READ);
			}
			
			if(writable) {
				permission.add(PosixFilePermission.OWNER_WRITE);
				permission.add(PosixFilePermission.GROUP_WRITE);
				permission.add(PosixFilePermission.OTHERS_WRITE);
			}
			
			if(executable) {
				permission.add(PosixFilePermission.OWNER_EXECUTE);
				permission.add(PosixFilePermission.GROUP_EXECUTE);
				permission.add(PosixFilePermission.OTHERS_EXECUTE);
			}
			
			Files.setPosixFilePermissions(file.toAbsolutePath(), permission);
		}else {
			// These File setters change only the owner's bits, and their boolean results are
			// ignored.
			File oldFile = new File(file.toAbsolutePath().toString());
			oldFile.setReadable(readable);
			oldFile.setWritable(writable);
			oldFile.setExecutable(executable);
		}
	}
}
