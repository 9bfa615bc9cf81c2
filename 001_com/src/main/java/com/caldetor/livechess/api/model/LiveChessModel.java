/*
 * Builds this application's entity model from its entity interfaces, sets up indexes for rounds
 * and pairings, and attaches a marshaller for pairing games. It then looks up every entity type in
 * the given type dictionary.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.entity.EntityModel;
import com.caldetor.entity.io.TypeDictionary;

public class LiveChessModel extends EntityModel {

    private TypeDictionary dictionary;
    
    public LiveChessModel(TypeDictionary dictionary) {
        super(Tournament.class, 
                SerialPortInfo.class, 
                ServiceInfo.class, 
                EBoardInfo.class, 
                SerialPortInfo.class, 
                GameInfo.class);
        
        // Each index call names a collection attribute, the owner attribute on its elements and
        // their number attribute.
        index(Tournament.ROUNDS, Round.TOURNAMENT, Round.NR);
        index(Round.PAIRINGS, Pairing.ROUND, Pairing.NR);
        
        // Pairing games are marshalled with RecordingMarshaller.DEFAULT instead of the model's
        // default handling.
        setMarshaller(Pairing.GAME, RecordingMarshaller.DEFAULT);
        
        this.dictionary = dictionary;
        // Runs after super has registered the entities, so the type of each entity the model holds
        // is looked up once. A null dictionary throws here.
        getEntities().forEach(e -> dictionary.lookupForType(e));
    }
    
    public TypeDictionary getDictionary() {
        return dictionary;
    }
}
