/*
 * File-tree visitor for Files.walkFileTree that mirrors a directory tree. Each visited path is
 * made relative to target and resolved against source, so the walk must start at target and the
 * copies land under source. Directories are created before their contents are visited, and files
 * overwrite existing ones.
 */
package app.player;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

// 拷贝目录类
public final class DirectoryCopier extends SimpleFileVisitor {
	public final Path source;
	public final Path target;
	public DirectoryCopier(Path fromPath, Path toPath) {
		this.source = fromPath;
		this.target = toPath;
	}

	// 预访问目录
	@Override
	public final FileVisitResult preVisitDirectory(Object path, BasicFileAttributes attrs) throws IOException {
		
		// 判断文件是否存在
		Path targetpath = source.resolve(target.relativize(((Path)path)));		
		// Pre-order visiting ensures the parent exists before createDirectory runs; the starting
		// directory relativizes to an empty path and maps to source itself.
		if(!targetpath.toFile().exists()) {
			
			// 创建子目录
			Files.createDirectory(targetpath);			
		}
		
		// 继续
		return FileVisitResult.CONTINUE;
	}
	
	// 访问文件
	@Override
	public final FileVisitResult visitFile(Object path, BasicFileAttributes attrs) throws IOException {
		
		// 拷贝文件
		Files.copy(((Path)path), source.resolve(target.relativize(((Path)path))), StandardCopyOption.REPLACE_EXISTING);
		
		// 继续
		return FileVisitResult.CONTINUE;
	}
}
