package gw.expimp.datafeed.dbmeta.nameshorteners;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TrimLongestWordsShortenerTest {

    @Test
    void fitsNamesByTrimmingTheLongestWordsThenCutting() {
        assertEquals("ClaimContact", new TrimLongestWordsShortener(20).generate("ClaimContact"));
        // Assignment loses three characters, then Contact, the first of two seven-character words.
        assertEquals("ClaimContaRoleAssign", new TrimLongestWordsShortener(20).generate("ClaimContactRoleAssignment"));
        // "Claim2" is one word, and the underscore one of its own.
        assertEquals("ClaiAddre_Conta", new TrimLongestWordsShortener(15).generate("Claim2Address_Contact"));
        assertEquals("C_R_A_", new TrimLongestWordsShortener(6).generate("Claim_Role_Address_Book"));
    }
}
