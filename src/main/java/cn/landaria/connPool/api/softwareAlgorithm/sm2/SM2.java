/*
 * Each Instance() call builds a fresh BouncyCastle EC key-pair generator on the sm2p256v1 curve,
 * seeded by a new SecureRandom. Callers draw key pairs from the public field directly.
 */
package cn.landaria.connPool.api.softwareAlgorithm.sm2;

import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;

/**
 * SM2算法参数：sm2p256v1曲线上的密钥对生成器
 */
public class SM2 {
	public final ECKeyPairGenerator ecc_key_pair_generator;

	public static SM2 Instance() {
		return new SM2();
	}

	private SM2() {
		// The named parameters are unpacked into ECDomainParameters, the form the generator's init
		// expects.
		X9ECParameters sm2p256v1 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters ecc_bc_spec = new ECDomainParameters(sm2p256v1.getCurve(), sm2p256v1.getG(),
				sm2p256v1.getN(), sm2p256v1.getH());
		ecc_key_pair_generator = new ECKeyPairGenerator();
		ecc_key_pair_generator.init(new ECKeyGenerationParameters(ecc_bc_spec, new SecureRandom()));
	}
}
