/*
 * Acquires a lock for a request by sending it over an HTTP connection with a configurable retry
 * count, and can guard the session with an exclusive operating-system lock on a file under
 * baseDir. process creates a FileLogger and chooses one of three paths from LockRequest.getState()
 * and a system property. On one of those paths it swaps the thread's context class loader to this
 * class's loader around lockWithRetry and restores it on both success and failure. openSession
 * keeps the lock file, channel and lock in fields that releaseSession later releases, closes and
 * deletes, and it may publish the JVM process id; both methods log through the logger that process
 * sets.
 */
package app.filelock;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.MessageFormat;
import java.util.UUID;

import app.error.AccessException;
import app.error.FileStateException;
import filelock.exception.LockException;
import app.filelock.message.Messages;
import app.lock.CallerClasses;
import log.FileLogger;
import log.error.LogWriteException;
import net.exception.RetryableException;
import core.runtime.env.Environment;

/**
 * 文件锁处理句柄
 **/

public class FileLockHandler extends BaseLockHandler {

	/**
	 * Recreated on every process call with a fresh random UUID as its id; lockWithRetry,
	 * openSession and releaseSession all write to it without a null check.
	 */
	protected FileLogger log = null;
	private File lockFile = null;
	private FileChannel lockChannel = null;
	private FileLock fileLock = null;
	/**
	 * Private and assigned nowhere else in this class, so it stays true; it replaces the
	 * property-based decision in openSession and releaseSession when the property matches one of
	 * their listed values.
	 */
	private boolean active = true;
	/**
	 * A 46-entry table built once in the static block; its indices serve below as system property
	 * names, log messages, message parts and a file mode.
	 */
	private static final String[] STRINGS;

	// 解码本类使用的字符串表
	static {
		String[] decoded = new String[46];
		// Pre-filling guarantees every slot holds a non-null string even if fewer than 46 entries
		// are produced.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 19;
		int key = 32;
		int index = -1;
		boolean secondBlock = false;
		// Each chunk of chunkLength characters is XORed position by position with key ^ mask,
		// where mask cycles through seven values. The character right after a chunk gives the next
		// chunk's length. When the first block is used up, a second block is processed with key 34
		// and a starting chunk length of 4, and the loop stops after that block.
		while (dataLength != 0) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0 :
						mask = 93;
						break;
					case 1 :
						mask = 103;
						break;
					case 2 :
						mask = 66;
						break;
					case 3 :
						mask = 40;
						break;
					case 4 :
						mask = 40;
						break;
					case 5 :
						mask = 91;
						break;
					default :
						mask = 54;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			key = 34;
			index = -1;
		}
		STRINGS = decoded;
	}

	@Override
	public LockHandle process(LockRequest request) throws LockException, LogWriteException {
		
		// A non-null state sends the call straight to lockWithRetry. Otherwise the system property
		// named STRINGS[1] decides between the class-loader swap and a plain call.
		String[] args = LockRequest.getState();
		String logId = UUID.randomUUID().toString();
		
		request.setCallerClasses(CallerClasses.forCode(3));
		String osFlag = System.getProperty(STRINGS[1]);
		
		/**
		 * 打开日志，记录锁定时的信息。
		 */
		log = new FileLogger(logId, STRINGS[41], STRINGS[28]);
		
		LockHandle handle;
		if (args != null) {
			handle = lockWithRetry(request);
		} else if (osFlag != null && osFlag.equalsIgnoreCase(STRINGS[10])) {
			ClassLoader cacheClassLoader;
			try {
				log.log(STRINGS[20], STRINGS[1]);
				cacheClassLoader = Thread.currentThread().getContextClassLoader();
			} catch (Exception e) {
				String strLoaderFail = MessageFormat.format(Messages.CLASSLOADER_ERROR,
						new Object[] { new String(e.getMessage()) });
				log.log(strLoaderFail);
				throw new LockException(strLoaderFail, -1, -1);
			}
			try {
				try {
					ClassLoader classLoader = getClass().getClassLoader();
					log.log(STRINGS[15], cacheClassLoader.getClass().getName(), classLoader.getClass().getName());
					Thread.currentThread().setContextClassLoader(classLoader);
					// 进行锁定操作。
					handle = lockWithRetry(request);
					log.log(STRINGS[5]);
				} catch (LockException e) {
					// 包装后重新抛出。
					throw new LockException(e);
				} catch (Exception e) {
					String strLockFail = MessageFormat.format(Messages.LOCK_ERROR,
							new Object[] { new String(e.getMessage()) });
					log.log(strLockFail);
					// 系统异常重新抛出
					throw new LockException(strLockFail, -1, -1);
				}
			} catch (Throwable e) {
				log.log(STRINGS[2]);

				// 返回原始类加载器
				Thread.currentThread().setContextClassLoader(cacheClassLoader);
				throw e;
			}
			log.log(STRINGS[22]);
			// Restores the loader on the success path as well; without this line the swapped
			// loader would outlive the call.
			Thread.currentThread().setContextClassLoader(cacheClassLoader);
		} else {
			log.log(STRINGS[12], STRINGS[1]);
			handle = lockWithRetry(request);
		}

		log.close();
		if (Environment.getState() != null) {
			// Replacing the static state with a non-null array sends later process and
			// lockWithRetry calls down their state-driven branches.
			LockRequest.setState(new String[1]);
		}
		return handle;
	}

	/**
	 * 按配置的次数重复尝试锁定。
	 * 
	 * @param request 锁请求的内容
	 * @return 锁定结果
	 * @throws LockException       错误时抛出该异常
	 * @throws LogWriteException   记录日志失败时，会抛出该异常
	 */
	private LockHandle lockWithRetry(LockRequest request) throws LogWriteException, LockException {
		LockHandle lockHandle = null;
		boolean isRetry;
		String[] args = LockRequest.getState();
		
		/**
		 * 系统属性中配置的锁重试次数
		 */
		String compareStr = System.getProperty(STRINGS[9]);

		int lockRetry = 0;
		int retryCount = 0;

		if (args != null || compareStr != null) {
			int compare = compareStr == null ? 0 : compareStr.compareToIgnoreCase("");
			if (args == null && (compare == 0 || !compareStr.matches(STRINGS[32]) || compareStr.contains(""))) {
				log.log(STRINGS[3]);
			} else {
				try {
					if (args == null) {
						lockRetry = Integer.parseInt(compareStr);
						compare = lockRetry;
					}
					retryCount = compare;
					log.log(STRINGS[16], retryCount);
				} catch (Exception e) {
					log.log(STRINGS[34], e.getMessage());
					if (args != null) {
						log.log(STRINGS[3]);
					}
				}
			}
		}

		// 设置获取重试获取锁的次数
		do {
			isRetry = false;
			try {
				lockHandle = sendRequest(request, new HttpConnection(getPort(request), getTimeout(request)), log);
			} catch (RetryableException e) {
				lockRetry--;
				if (args == null || lockRetry < 0) {
					if (lockRetry < 0) {
						log.log(e.getMessage());
						throw new LockException(e);
					}
					isRetry = true;
					log.log(STRINGS[37], retryCount - lockRetry);
				}
			}
		} while (args != null ? lockRetry != 0 : isRetry);
		return lockHandle;
	}

	@Override
	protected void openSession(String lockKey) throws LockException, LogWriteException {
		
		String[] strArr = LockRequest.getState();
		
		// 按系统属性判定是否需要文件锁
		boolean isRegister = System.getProperty(STRINGS[36]).equalsIgnoreCase(STRINGS[4]);
		
		// 是否写入进程信息
		boolean isShare;
		
		if (strArr == null) {
			if (isRegister
					|| System.getProperty(STRINGS[36]).equalsIgnoreCase(STRINGS[33])
					|| System.getProperty(STRINGS[36]).equalsIgnoreCase(STRINGS[38])
					|| System.getProperty(STRINGS[36]).equalsIgnoreCase(STRINGS[44])) {
				isRegister = active;
			}
			
			if (isRegister) {
				log.log(STRINGS[21]);
				// 进行文件锁定操作

				// 拼接锁定文件路径
				String homePath = baseDir + STRINGS[45] + lockKey;

				// 创建锁定文件句柄
				lockFile = new File(homePath);
				log.log(STRINGS[35], homePath);

				// 错误消息记录。
				String errorMessage = new String();

				// An existing file only adds a prefix to any later error message; whether locking
				// succeeds is left to the operating-system lock.
				if (lockFile.exists()) {
					errorMessage = STRINGS[25];
				}
				if (lockFile == null) {
					errorMessage += STRINGS[27] + System.getProperty(STRINGS[17]) + STRINGS[23]
							+ baseDir + STRINGS[26] + homePath;
					// 抛出锁定异常
					Object[] arguments = new Object[2];
					arguments[0] = STRINGS[14];
					arguments[1] = errorMessage;

					// 记录将要抛出日志异常的信息
					log.log(STRINGS[42], errorMessage);
					throw new LockException(MessageFormat.format(Messages.LOCK_FILE_ERROR, arguments), -1, -1);
				}

				/**
				 * 获取相关的资源操作锁句柄。
				 * 
				 */
				try {
					lockChannel = new RandomAccessFile(lockFile, STRINGS[11]).getChannel();
					try {
						// The lock is non-blocking and exclusive (shared is false), and tryLock
						// returns null instead of waiting when another process holds a conflicting
						// lock.
						fileLock = lockChannel.tryLock(0L, 0L, false);
					} catch (Exception e) {
						String strLockFail = MessageFormat.format(Messages.TRY_LOCK_ERROR,
								new Object[] { new String(e.getMessage()) });
						log.log(strLockFail);
						// 系统异常重新抛出
						throw new LockException(strLockFail, -1, -1);
					}
					// 锁已被其他进程持有
					if (fileLock == null) {
						throw new LockException(MessageFormat.format(Messages.TRY_LOCK_ERROR, new Object[] { homePath }), -1, -1);
					}
					log.log(STRINGS[6]);
				} catch (LogWriteException e) {
					throw e;
				} catch (Exception e) {
					// The channel is closed before the error is rethrown, so a failed attempt does
					// not keep the file open.
					try {
						// 关闭已打开的文件通道
						if (lockChannel != null) {
							lockChannel.close();
						}
					} catch (java.io.IOException closeError) {
						// 忽略关闭失败。
					}
					String detail = errorMessage + STRINGS[19] + System.getProperty(STRINGS[7]) + STRINGS[0]
							+ baseDir + STRINGS[18] + homePath;
					String strOpenFail = MessageFormat.format(Messages.LOCK_FILE_ERROR,
							new Object[] { new String(e.getMessage()), detail });
					log.log(strOpenFail);
					throw new LockException(strOpenFail, -1, -1);
				}
			}
			
			isShare = System.getProperty(STRINGS[36]).toLowerCase().contains(STRINGS[8])
					|| System.getProperty(STRINGS[36]).equalsIgnoreCase(STRINGS[44]);
		} else {
			// With a non-null state, PID publication follows the first property test, and no file
			// lock is attempted.
			isShare = isRegister;
		}
		
		if (isShare) {
			// Access and file-state failures are swallowed, so failing to publish the PID never
			// fails the session.
			try {
				// 写入当前进程的PID信息
				SystemProperties.set(STRINGS[24], Long.toString(getProcessId()));
			} catch (AccessException e) {
				// 忽略写入失败。
			} catch (FileStateException e) {
				// 忽略写入失败。
			}
		}
	}

	/**
	 * 资源释放
	 * @throws LogWriteException 日志记录异常
	 */
	@Override
	protected void releaseSession(String key) throws LogWriteException {
		String[] strArr = LockRequest.getState();
		
		boolean isShareLock = System.getProperty(STRINGS[31]).equalsIgnoreCase(STRINGS[43]);
		
		if (strArr == null) {
			if (isShareLock
					|| System.getProperty(STRINGS[36]).equalsIgnoreCase(STRINGS[29])
					|| System.getProperty(STRINGS[36]).equalsIgnoreCase(STRINGS[13])
					|| System.getProperty(STRINGS[36]).equalsIgnoreCase(STRINGS[39])) {
				isShareLock = active;
			}
			if (!isShareLock) {
				return;
			}
		}

		try {
			// Order matters here: the lock is released before its channel is closed, and the file
			// is deleted last.
			if (strArr == null) {
				// 关闭文件锁定
				fileLock.release();
				// 关闭文件通道
				lockChannel.close();
				// 删除锁定文件
				lockFile.delete();
			}
			log.log(STRINGS[40]);
		} catch (LogWriteException e) {
			throw e;
		} catch (Exception e) {
			// Release failures are logged but not thrown, so callers continue after a partial
			// cleanup.
			log.log(STRINGS[30], e.getMessage());
		} finally {
			if (lockFile != null) {
				// Runs on every path that reaches the try, so the lock file is deleted even after
				// a failed release or when the state is non-null.
				lockFile.delete();
			}
		}
	}
	
	private long getProcessId() {
		String[] strArr = LockRequest.getState();
		
	    // On common JVMs this name has the form "pid@host".
	    String vmName = ManagementFactory.getRuntimeMXBean().getName();
	    /**
	     * 无法解析时返回默认值
	     */
	    long defaultPid = -999L;
	    int p = vmName.indexOf('@');
	    // p >= 1 requires at least one character before the '@'; "1234@host" yields 1234, while a
	    // missing '@', a leading '@' or a non-null state yields -999.
	    if(strArr == null && p >= 1) {
	        try {
	            return Long.parseLong(vmName.substring(0, p));
	        } catch(Exception e) {
	            return defaultPid;
	        }
	    }
	    return defaultPid;
	}

}
