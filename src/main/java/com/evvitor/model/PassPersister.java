/*
 * An ORMLite string persister that replaces a password with its PBKDF2 hash whenever the value is
 * written or used as a query argument, so the column receives the hash. The same step is public as
 * hash() for callers that need the stored form of a typed password.
 */
package com.evvitor.model;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 密码列只存哈希（PBKDF2），写入和按密码查询时都先换成哈希；已是哈希的值（记住的登录）原样使用
 */
public class PassPersister extends StringType {
	private static final String PREFIX = "pbkdf2:";
	private static final byte[] SALT = "heshibodyscale".getBytes(StandardCharsets.UTF_8);
	private static final PassPersister singleton = new PassPersister();

	private PassPersister() {
		super(SqlType.STRING, new Class<?>[0]);
	}

	public static PassPersister getSingleton() {
		return singleton;
	}

	@Override
	public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
		return hash((String) javaObject);
	}

	public static String hash(String pass) {
		// A value that already has the prefix passes through unchanged, so hashing twice gives the
		// same result as hashing once; null stays null.
		if (pass == null || pass.startsWith(PREFIX)) {
			return pass;
		}
		try {
			// HMAC-SHA1 with 10000 iterations and 256 bits yields 32 bytes; %064x prints them as
			// exactly 64 zero-padded hex digits, so every result is 7 + 64 = 71 characters.
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(pass.toCharArray(), SALT, 10000, 256)).getEncoded();
			return PREFIX + String.format("%064x", new BigInteger(1, key));
		} catch (GeneralSecurityException e) {
			// A missing algorithm is treated as unrecoverable and surfaces as an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
	}
}
