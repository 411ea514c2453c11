/*
 * Refers to one member, chosen by position, of a struct-valued unit, and acts as a reference to
 * that member's live unit. The constructor copies the type, array flag and dimension from the
 * struct's declared member. Later calls refresh the reference through reloadMemberReference. It
 * reloads the parent, initializes the parent once if it is not yet defaulted, points at the
 * current member, and initializes a non-array struct member in the same way. Chains of these units
 * for nested members are followed recursively.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessSyntaxException;
import fenrolio.process.object.ProcessStruct;

/**
 * 構造型変数のメンバにアクセスを指定する式ユニットクラス
 */
public class StructMemberAccessUnit extends ReferenceUnit
{
	// 保持する構造配列
	private ProcessUnit structUnit ;

	// 構造体のメンバ変数のインデックス
	private int memberIndex ;

	/**
	 * コンストラクタ
	 */
	public StructMemberAccessUnit( ProcessUnit unit, int memberIndex )
	{
		this.structUnit = unit ;
		this.memberIndex = memberIndex ;

		ProcessUnit member =
				(structUnit.getStruct().getVariable())[this.memberIndex] ;

		this.setValueType( member.getValueType() ) ;
		this.setArrayType( member.isArrayType() ) ;

		// メンバの次元数に合わせて形状配列を確保
		dimension = member.getDimension() ;
		// The shape starts as all zeros, one entry per dimension of the declared member.
		int[] dimensionArray = new int[ dimension ];
		for( int i = 0 ; i < dimensionArray.length ; i++ )
			dimensionArray[i] = 0;
		length = dimensionArray ;
	}

	/**
	 * ルートにインデックス配列を持つ構造配列がある場合は直ちにtrueを返す
	 */
	public boolean hasArrayAncestor()
	{

		// Walks up nested member accesses until an ArrayAccessUnit is found; any other parent ends
		// the walk with false.
		if( structUnit instanceof ArrayAccessUnit )
			return true ;
		else
		if( structUnit instanceof StructMemberAccessUnit )
			if( structUnit != null )
				return ((StructMemberAccessUnit)structUnit).hasArrayAncestor() ;

		return false ;
	}

	/**
	 * 次元配列の次元数を返すメソッド
	 * @return 次元配列の次元数
	 */
	public int getDimension()
	{
		// Reads the dimension from the declared member in the struct definition, not from the live
		// member unit.
		return structUnit.getStruct().getVariable()[memberIndex].getDimension() ;
	}

	public ProcessStruct getMemberStruct()
	{
		reloadInputUnit() ;
		checkReference() ;
		ProcessUnit[] units = structUnit.getMemberVariable() ;
		if( units != null )
		{
			return units[memberIndex].getStruct() ;
		}
		return null ;
	}

	public void setStructUnit( StructUnit unit )
	{
		this.structUnit = unit ;
		reloadMemberReference() ;
	}

	public ProcessStruct getStruct()
	{
		// Unlike getMemberStruct, this reads the struct definition's declared members, so it does
		// no reload.
		ProcessUnit[] units = structUnit.getStruct().getVariable() ;
		if( units != null )
		{
			return units[memberIndex].getStruct() ;
		}
		return null ;
	}

	public void reloadInputUnit()
	{
		if( structUnit instanceof StructMemberAccessUnit )
			((StructMemberAccessUnit)structUnit).reloadMemberReference() ;
		structUnit.reloadInputUnit() ;

		// メンバ変数が得られた場合のみ参照を更新する
		ProcessUnit[] units = structUnit.getMemberVariable() ;
		if( units != null )
		{
			ProcessUnit unit = units[memberIndex] ;
			unit.reloadInputUnit() ;

			setReference( unit ) ;
		}
	}

	public boolean checkReference()
	{
		reloadMemberReference() ;
		return true ;
	}

	public ProcessStruct getParentStruct()
	{
		return structUnit.getStruct() ;
	}

	private int getMemberIndex()
	{
		return memberIndex ;
	}

	private void reloadMemberReference_NOINIT()
	{
		setReference( structUnit.getMemberVariable()[memberIndex] ) ;
	}

	public void initialize()
	{
		reloadMemberReference() ;

		getReference().initialize() ;
	}

	private void reloadMemberReference()
	{
		reloadInputUnit() ;

		if( !structUnit.isDefaulted() )
		{
			structUnit.initialize() ;
			structUnit.setDefaulted( true ) ;
		}

		// 構造型ユニットのメンバ変数から参照先を取得する
		ProcessUnit[] units = structUnit.getMemberVariable() ;
		// When there are no member variables, the error is reported and the reference is left
		// unchanged.
		if( units == null )
		{
			error( structUnit.getName() + " : "
					+ new ProcessSyntaxException( processEngine ).getInfo( 15 ) ) ;
			return ;
		}
		ProcessUnit unit = units[memberIndex] ;
		setReference( unit ) ;

		if( unit.getValueType() == STRUCT_TYPE
						&& !unit.isArrayType()
							&& !unit.isDefaulted() )
		{
			unit.initialize() ;
			unit.setDefaulted( true ) ;
		}
	}
}
